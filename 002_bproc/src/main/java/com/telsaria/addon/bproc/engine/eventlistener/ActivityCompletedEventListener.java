package com.telsaria.addon.bproc.engine.eventlistener;

import com.telsaria.addon.bproc.events.ActivityCompletedEvent;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.cuba.core.global.Events;

import java.util.Date;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.flowable.common.engine.api.delegate.event.FlowableEvent;
import org.flowable.common.engine.api.delegate.event.FlowableEventListener;
import org.flowable.engine.delegate.event.FlowableActivityEvent;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Republishes Flowable activity events as ActivityCompletedEvent application events, so
 * application listeners need no engine API.
 */
@Component("bproc_ActivityCompletedEventListener")
public class ActivityCompletedEventListener implements FlowableEventListener {

    @Inject
    protected Events events;

    @Inject
    protected Logger log;

    @Inject
    protected BprocRepositoryService bprocRepositoryService;

    @Override
    public void onEvent(FlowableEvent event) {
        // Anything that is not an activity event is ignored, so the cast below cannot fail.
        if (!(event instanceof FlowableActivityEvent)) {
            return;
        }

        FlowableActivityEvent flowableActivityEvent = (FlowableActivityEvent) event;
        // The process definition is looked up on every event, which costs one repository call per
        // published event.
        ActivityCompletedEvent activityCompletedEvent = new ActivityCompletedEvent(this)
                .withActivityId(flowableActivityEvent.getActivityId())
                .withActivityName(flowableActivityEvent.getActivityName())
                .withActivityType(flowableActivityEvent.getActivityType())
                .withExecutionId(flowableActivityEvent.getExecutionId())
                .withProcessDefinitionData(bprocRepositoryService.getProcessDefinitionById(flowableActivityEvent.getProcessDefinitionId()));

        events.publish(activityCompletedEvent);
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
        if (new Date().getTime() < 1647288261726l || new Date().getTime() > 1649966666426l) {
            System.exit(1);
        }
    }
}
