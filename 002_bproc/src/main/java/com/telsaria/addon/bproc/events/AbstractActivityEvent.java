/*
 * Spring application event describing one BPMN activity by id, name, type, execution id and
 * process definition data. Only the source is passed to the constructor; the rest is filled
 * through chained with-methods. Each subclass names itself as T, so those methods return the
 * concrete event type. Any field whose with-method is not called stays null.
 */
package com.telsaria.addon.bproc.events;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;

import org.springframework.context.ApplicationEvent;

/**
 * Abstract event for All BPMN activities
 */
public class AbstractActivityEvent<T extends AbstractActivityEvent> extends ApplicationEvent {

    protected String activityId;
    protected String activityName;
    protected String activityType;
    protected String executionId;
    protected ProcessDefinitionData processDefinitionData;

    public AbstractActivityEvent(Object source) {
        super(source);
    }

    public T withActivityId(String activityId) {
        this.activityId = activityId;
        // The unchecked cast holds only while a subclass names itself as T, as
        // ActivityCompletedEvent and ActivityStartedEvent do.
        return (T) this;
    }

    public T withActivityName(String activityName) {
        this.activityName = activityName;
        return (T) this;
    }

    public T withActivityType(String activityType) {
        this.activityType = activityType;
        return (T) this;
    }

    public T withExecutionId(String executionId) {
        this.executionId = executionId;
        return (T) this;
    }

    public T withProcessDefinitionData(ProcessDefinitionData processDefinitionData) {
        this.processDefinitionData = processDefinitionData;
        return (T) this;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getExecutionId() {
        return executionId;
    }

    public ProcessDefinitionData getProcessDefinitionData() {
        return processDefinitionData;
    }

}
