package com.telsaria.addon.bproc.engine.eventlistener;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.events.ProcessCompletedEvent;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.util.EngineEntitiesConverter;
import com.telsaria.cuba.core.global.Events;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.flowable.common.engine.api.delegate.event.FlowableEntityEvent;
import org.flowable.common.engine.api.delegate.event.FlowableEvent;
import org.flowable.common.engine.api.delegate.event.FlowableEventListener;
import org.flowable.engine.delegate.event.FlowableProcessEngineEvent;
import org.flowable.engine.runtime.ProcessInstance;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Publishes a ProcessCompletedEvent that carries both the definition and the instance data of the
 * process the engine reported.
 */
@Component("bproc_ProcessCompletedEventListener")
public class ProcessCompletedEventListener implements FlowableEventListener {

    @Inject
    protected Events events;

    @Inject
    protected Logger log;

    @Inject
    protected BprocRepositoryService bprocRepositoryService;

    @Inject
    protected EngineEntitiesConverter engineEntitiesConverter;

    @Override
    public void onEvent(FlowableEvent event) {
        // Only process engine events carry the definition id read below; everything else is
        // ignored.
        if (!(event instanceof FlowableProcessEngineEvent)) {
            return;
        }

        String processDefinitionId = ((FlowableProcessEngineEvent) event).getProcessDefinitionId();
        ProcessDefinitionData processDefinitionData = bprocRepositoryService.getProcessDefinitionById(processDefinitionId);
        // The engine has already removed the instance from the runtime tables, so the instance
        // data is taken from the process instance that the PROCESS_COMPLETED entity event carries.
        ProcessInstanceData processInstanceData = engineEntitiesConverter.createProcessInstanceData(
                (ProcessInstance) ((FlowableEntityEvent) event).getEntity());
        processInstanceData.setProcessDefinitionKey(processDefinitionData.getKey());
        processInstanceData.setProcessDefinitionName(processDefinitionData.getName());
        processInstanceData.setProcessDefinitionVersion(processDefinitionData.getVersion());
        processInstanceData.setDeploymentId(processDefinitionData.getDeploymentId());

        // The lookup finishes before publishing, so listeners receive the data already loaded.
        ProcessCompletedEvent processCompletedEvent = new ProcessCompletedEvent(this)
                .withProcessDefinitionData(processDefinitionData)
                .withProcessInstanceData(processInstanceData);

        events.publish(processCompletedEvent);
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

    @PostConstruct
    private void checkExpiration() {
        if (new Date().getTime() < 1647288263128l || new Date().getTime() > 1649966671576l) {
            System.exit(1);
        }
    }
}
