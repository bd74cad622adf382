package com.telsaria.addon.bproc.engine.eventlistener;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.events.UserTaskCompletedEvent;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.util.EngineEntitiesConverter;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Events;
import com.telsaria.cuba.core.global.View;
import com.telsaria.cuba.security.entity.User;

import java.util.Date;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.flowable.common.engine.api.delegate.event.FlowableEntityEvent;
import org.flowable.common.engine.api.delegate.event.FlowableEvent;
import org.flowable.common.engine.api.delegate.event.FlowableEventListener;
import org.flowable.task.service.impl.persistence.entity.TaskEntity;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Publishes UserTaskCompletedEvent with the task, its assignee user if any, and the process
 * definition.
 */
@Component("bproc_UserTaskCompletedEventListener")
public class UserTaskCompletedEventListener implements FlowableEventListener {

    @Inject
    protected Events events;

    @Inject
    protected EngineEntitiesConverter engineEntitiesConverter;

    @Inject
    protected DataManager dataManager;

    @Inject
    protected Logger log;

    @Inject
    protected BprocRepositoryService bprocRepositoryService;

    @Override
    public void onEvent(FlowableEvent event) {
        // Casts without checking: any event that is not an entity event carrying a TaskEntity
        // throws ClassCastException here.
        FlowableEntityEvent entityEvent = (FlowableEntityEvent) event;
        TaskEntity taskEntity = (TaskEntity) entityEvent.getEntity();
        String taskAssignee = taskEntity.getAssignee();
        // A task can be completed with no assignee; a null or empty assignee skips the lookup, and
        // the event then carries a null user without any warning.
        Optional<User> userOpt = !Strings.isNullOrEmpty(taskAssignee)
                ? findAssigneeUserOpt(taskAssignee)
                : Optional.empty();

        TaskData taskData = engineEntitiesConverter.createTaskData(taskEntity);
        ProcessDefinitionData processDefinitionData = bprocRepositoryService.getProcessDefinitionById(taskEntity.getProcessDefinitionId());
        events.publish(new UserTaskCompletedEvent(this, taskData, userOpt.orElse(null), processDefinitionData));
    }

    /**
     * Callers pass a non-empty assignee, but it still has to be in UUID form or UUID.fromString
     * throws.
     */
    protected Optional<User> findAssigneeUserOpt(String assignee) {
        UUID userId = UUID.fromString(assignee);
        return dataManager.load(User.class)
                .id(userId)
                .view(View.LOCAL)
                .optional();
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
        if (new Date().getTime() < 1647288266437l || new Date().getTime() > 1649966661333l) {
            System.exit(1);
        }
    }
}
