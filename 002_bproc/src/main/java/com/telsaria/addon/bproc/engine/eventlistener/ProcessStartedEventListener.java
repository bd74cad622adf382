/*
 * Turns the engine's process-start event into an application event. onEvent takes the process
 * instance from the event's execution entity, looks up its definition through
 * BprocRepositoryService, converts the instance with EngineEntitiesConverter and publishes the
 * result through Events. The three remaining methods tell the engine how to dispatch the listener.
 */
package com.telsaria.addon.bproc.engine.eventlistener;

import com.telsaria.addon.bproc.events.ProcessStartedEvent;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.util.EngineEntitiesConverter;
import com.telsaria.cuba.core.global.Events;

import javax.inject.Inject;

import org.flowable.common.engine.api.delegate.event.FlowableEntityEvent;
import org.flowable.common.engine.api.delegate.event.FlowableEvent;
import org.flowable.common.engine.api.delegate.event.FlowableEventListener;
import org.flowable.engine.impl.persistence.entity.ExecutionEntity;
import org.flowable.engine.runtime.ProcessInstance;
import org.springframework.stereotype.Component;

/**
 * Publishes a ProcessStartedEvent with the definition and the instance data of the process the
 * engine started (registered for PROCESS_STARTED).
 */
@Component("bproc_ProcessStartedEventListener")
public class ProcessStartedEventListener implements FlowableEventListener {

    @Inject
    protected Events events;

    @Inject
    protected EngineEntitiesConverter engineEntitiesConverter;

    @Inject
    protected BprocRepositoryService bprocRepositoryService;

    @Override
    public void onEvent(FlowableEvent event) {
        // the event carries the first execution of the new instance
        ProcessInstance processInstance = ((ExecutionEntity) ((FlowableEntityEvent) event).getEntity()).getProcessInstance();
        // The casts assume an entity event whose entity is an ExecutionEntity; any other event
        // delivered here throws ClassCastException before anything is published.
        ProcessStartedEvent processStartedEvent = new ProcessStartedEvent(this)
                .withProcessDefinitionData(bprocRepositoryService.getProcessDefinitionById(processInstance.getProcessDefinitionId()))
                .withProcessInstanceData(engineEntitiesConverter.createProcessInstanceData(processInstance));

        events.publish(processStartedEvent);
    }

    @Override
    public boolean isFailOnException() {
        return false;
    }

    @Override
    public boolean isFireOnTransactionLifecycleEvent() {
        return false;
    }

    @Override
    public String getOnTransaction() {
        return null;
    }
}
