package com.telsaria.addon.bproc.web.entities;

import com.google.common.base.Strings;
import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.datatypes.impl.EnumClass;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * A node of the my-tasks tree: a root (assigned or group tasks), a process definition under it, or
 * a task definition under that, with the number of tasks it holds.
 */
@NamePattern("%s|caption")
@MetaClass(name = "bproc_MyTasksTreeItem")
public class MyTasksTreeItem extends BaseUuidEntity implements CubaEnhanced {

    public enum Type implements EnumClass<String> {
        ROOT_ASSIGNED,
        ROOT_GROUP,
        PROCESS_DEFINITION,
        TASK;

        @Override
        public String getId() {
            return name();
        }
    }

    public enum AssignedType implements EnumClass<String> {
        ASSIGNED,
        GROUP;

        @Override
        public String getId() {
            return name();
        }
    }

    @MetaProperty
    protected String explicitCaption;

    @MetaProperty
    protected Integer count;

    @MetaProperty
    protected Type type;

    @MetaProperty
    protected MyTasksTreeItem parent;

    @MetaProperty
    protected String processDefinitionName;

    @MetaProperty
    protected String processDefinitionKey;

    @MetaProperty
    protected String taskName;

    @MetaProperty
    protected String taskDefinitionKey;

    @MetaProperty
    protected AssignedType assignedType;

    /**
     * The explicit caption of a root; otherwise the process definition name (or key) of a process
     * node, the task name (or task definition key) of a task node. The count follows in brackets.
     */
    @MetaProperty
    public String getCaption() {
        String caption = explicitCaption;
        if (caption == null && type == Type.PROCESS_DEFINITION) {
            caption = Strings.isNullOrEmpty(processDefinitionName) ? processDefinitionKey : processDefinitionName;
        } else if (caption == null && type == Type.TASK) {
            caption = Strings.isNullOrEmpty(taskName) ? taskDefinitionKey : taskName;
        }
        return count != null ? caption + " (" + count + ")" : caption;
    }

    public String getExplicitCaption() {
        return explicitCaption;
    }

    public void setExplicitCaption(String explicitCaption) {
        String oldValue = getExplicitCaption();
        this.explicitCaption = explicitCaption;
        String newValue = getExplicitCaption();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("explicitCaption", oldValue, newValue);
        }
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        Integer oldValue = getCount();
        this.count = count;
        Integer newValue = getCount();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("count", oldValue, newValue);
        }
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        Type oldValue = getType();
        this.type = type;
        Type newValue = getType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("type", oldValue, newValue);
        }
    }

    public MyTasksTreeItem getParent() {
        return parent;
    }

    public void setParent(MyTasksTreeItem parent) {
        MyTasksTreeItem oldValue = getParent();
        this.parent = parent;
        MyTasksTreeItem newValue = getParent();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("parent", oldValue, newValue);
        }
    }

    public String getProcessDefinitionName() {
        return processDefinitionName;
    }

    public void setProcessDefinitionName(String processDefinitionName) {
        String oldValue = getProcessDefinitionName();
        this.processDefinitionName = processDefinitionName;
        String newValue = getProcessDefinitionName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("processDefinitionName", oldValue, newValue);
        }
    }

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey) {
        String oldValue = getProcessDefinitionKey();
        this.processDefinitionKey = processDefinitionKey;
        String newValue = getProcessDefinitionKey();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("processDefinitionKey", oldValue, newValue);
        }
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        String oldValue = getTaskName();
        this.taskName = taskName;
        String newValue = getTaskName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("taskName", oldValue, newValue);
        }
    }

    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }

    public void setTaskDefinitionKey(String taskDefinitionKey) {
        String oldValue = getTaskDefinitionKey();
        this.taskDefinitionKey = taskDefinitionKey;
        String newValue = getTaskDefinitionKey();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("taskDefinitionKey", oldValue, newValue);
        }
    }

    public AssignedType getAssignedType() {
        return assignedType;
    }

    public void setAssignedType(AssignedType assignedType) {
        AssignedType oldValue = getAssignedType();
        this.assignedType = assignedType;
        AssignedType newValue = getAssignedType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("assignedType", oldValue, newValue);
        }
    }
}
