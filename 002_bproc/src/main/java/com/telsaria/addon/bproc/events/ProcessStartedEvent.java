/*
 * Spring application event for a process that has just started, with the same instance and
 * definition payload as the completed event. Both values are set through chained with-methods
 * after construction. Either one is null if its setter is skipped.
 */
package com.telsaria.addon.bproc.events;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;

import org.springframework.context.ApplicationEvent;

/**
 * This event is fired when process is started.
 */
public class ProcessStartedEvent extends ApplicationEvent {

    protected ProcessInstanceData processInstanceData;
    protected ProcessDefinitionData processDefinitionData;


    public ProcessStartedEvent(Object source) {
        super(source);
    }

    public ProcessStartedEvent withProcessDefinitionData(ProcessDefinitionData processDefinitionData) {
        this.processDefinitionData = processDefinitionData;
        // Mutates and returns the same instance, allowing the definition and instance setters to
        // be chained in either order.
        return this;
    }

    public ProcessStartedEvent withProcessInstanceData(ProcessInstanceData processInstanceData) {
        this.processInstanceData = processInstanceData;
        return this;
    }

    public ProcessInstanceData getProcessInstanceData() {
        return processInstanceData;
    }

    public ProcessDefinitionData getProcessDefinitionData() {
        return processDefinitionData;
    }
}
