/*
 * Holds the editable settings of a user task: identity and text properties, an async flag, a due
 * date string, references to form data, multi-instance loop characteristics and assignment
 * details, and three lists of listeners or extension properties. Scalar and reference setters call
 * propertyChanged only when InstanceUtils.propertyValueEquals finds the old and new values
 * different. The lists start empty and their getters return the held list itself, so changes made
 * through a returned list reach the entity but report nothing; only replacing a list through its
 * setter can report a change.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance name includes businessId, so tasks with the same name stay apart in lookups.
 */
@NamePattern("%s (%s)|name,businessId")
@MetaClass(name = "bproc_UserTaskModel")
public class UserTaskModel extends BaseUuidEntity implements HasBusinessId, HasFormData, HasMultiInstanceLoopCharacteristics, HasAssignmentDetails, HasExecutionListeners, HasExtensionProperties, CubaEnhanced {

    /**
     * Mandatory, and part of the instance name: with name "Approve" and business id "task1", the
     * pattern "%s (%s)" yields "Approve (task1)".
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String documentation;

    /**
     * Starts as false rather than null, but setAsync(null) still stores null, so readers can't
     * count on a non-null value.
     */
    @MetaProperty
    protected Boolean async = false;

    /**
     * Kept as a plain string; nothing here parses or checks its format.
     */
    @MetaProperty
    protected String dueDate;

    @MetaProperty
    protected FormDataModel formData;

    @MetaProperty
    protected MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics;

    @MetaProperty
    protected AssignmentDetailsModel assignmentDetails;

    /**
     * Each list starts as an empty ArrayList, so the getters return a usable list on a new
     * instance; passing null to a setter stores null.
     */
    @MetaProperty
    protected List<TaskListenerModel> taskListeners = new ArrayList<>();

    @MetaProperty
    protected List<ExecutionListenerModel> executionListeners = new ArrayList<>();

    @MetaProperty
    protected List<ExtensionPropertyModel> extensionProperties = new ArrayList<>();

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        String oldValue = getBusinessId();
        this.businessId = businessId;
        String newValue = getBusinessId();
        // Setting the same business id again reports nothing; when propertyValueEquals finds
        // "task1" and "task2" different, the call is propertyChanged("businessId", "task1",
        // "task2").
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("businessId", oldValue, newValue);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String oldValue = getName();
        this.name = name;
        String newValue = getName();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("name", oldValue, newValue);
        }
    }

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        String oldValue = getDocumentation();
        this.documentation = documentation;
        String newValue = getDocumentation();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("documentation", oldValue, newValue);
        }
    }

    /**
     * Returns the Boolean object, so callers that unbox it must allow for null once setAsync(null)
     * has been called.
     */
    public Boolean getAsync() {
        return async;
    }

    public void setAsync(Boolean async) {
        Boolean oldValue = getAsync();
        this.async = async;
        Boolean newValue = getAsync();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("async", oldValue, newValue);
        }
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        String oldValue = getDueDate();
        this.dueDate = dueDate;
        String newValue = getDueDate();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("dueDate", oldValue, newValue);
        }
    }

    @Override
    public FormDataModel getFormData() {
        return formData;
    }

    /**
     * Replaces the form data reference; the old value passed to propertyChanged is the instance
     * held before the call, possibly null.
     */
    @Override
    public void setFormData(FormDataModel formData) {
        FormDataModel oldValue = getFormData();
        this.formData = formData;
        FormDataModel newValue = getFormData();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("formData", oldValue, newValue);
        }
    }

    @Override
    public MultiInstanceLoopCharacteristicsModel getMultiInstanceLoopCharacteristics() {
        return multiInstanceLoopCharacteristics;
    }

    /**
     * Only the reference is stored, so later edits to the referenced model go through no setter
     * here and report nothing.
     */
    @Override
    public void setMultiInstanceLoopCharacteristics(MultiInstanceLoopCharacteristicsModel multiInstanceLoopCharacteristics) {
        MultiInstanceLoopCharacteristicsModel oldValue = getMultiInstanceLoopCharacteristics();
        this.multiInstanceLoopCharacteristics = multiInstanceLoopCharacteristics;
        MultiInstanceLoopCharacteristicsModel newValue = getMultiInstanceLoopCharacteristics();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("multiInstanceLoopCharacteristics", oldValue, newValue);
        }
    }

    @Override
    public AssignmentDetailsModel getAssignmentDetails() {
        return assignmentDetails;
    }

    @Override
    public void setAssignmentDetails(AssignmentDetailsModel assignmentDetails) {
        AssignmentDetailsModel oldValue = getAssignmentDetails();
        this.assignmentDetails = assignmentDetails;
        AssignmentDetailsModel newValue = getAssignmentDetails();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("assignmentDetails", oldValue, newValue);
        }
    }

    public List<TaskListenerModel> getTaskListeners() {
        // Returns the held list, not a copy; adding or removing listeners through it calls no
        // propertyChanged, unlike setTaskListeners.
        return taskListeners;
    }

    /**
     * Swaps the whole list reference; whether the swap is reported depends on how
     * propertyValueEquals compares the old and new lists.
     */
    public void setTaskListeners(List<TaskListenerModel> taskListeners) {
        List<TaskListenerModel> oldValue = getTaskListeners();
        this.taskListeners = taskListeners;
        List<TaskListenerModel> newValue = getTaskListeners();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("taskListeners", oldValue, newValue);
        }
    }

    @Override
    public List<ExecutionListenerModel> getExecutionListeners() {
        return executionListeners;
    }

    @Override
    public void setExecutionListeners(List<ExecutionListenerModel> executionListeners) {
        List<ExecutionListenerModel> oldValue = getExecutionListeners();
        this.executionListeners = executionListeners;
        List<ExecutionListenerModel> newValue = getExecutionListeners();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("executionListeners", oldValue, newValue);
        }
    }

    @Override
    public List<ExtensionPropertyModel> getExtensionProperties() {
        return extensionProperties;
    }

    @Override
    public void setExtensionProperties(List<ExtensionPropertyModel> extensionProperties) {
        List<ExtensionPropertyModel> oldValue = getExtensionProperties();
        this.extensionProperties = extensionProperties;
        List<ExtensionPropertyModel> newValue = getExtensionProperties();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("extensionProperties", oldValue, newValue);
        }
    }
}
