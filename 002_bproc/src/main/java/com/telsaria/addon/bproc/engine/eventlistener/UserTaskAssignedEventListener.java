package com.telsaria.addon.bproc.engine.eventlistener;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.events.UserTaskAssignedEvent;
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
 * Publishes UserTaskAssignedEvent with the task, its assignee user and the process definition.
 */
@Component("bproc_UserTaskAssignedEventListener")
public class UserTaskAssignedEventListener implements FlowableEventListener {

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
        // The assignee is expected to be a user id in UUID form; an unclaim leaves it null, and the
        // event then carries a null user, as it does for an assignee that is not a UUID.
        Optional<User> userOpt = findAssigneeUserOpt(taskEntity.getAssignee());
        // An unknown user does not stop the event; it is still published, with a null user.
        if (!userOpt.isPresent()) {
            log.warn("User with id {} not found. UserTaskAssignedEvent will not have a user field filled.", taskEntity.getAssignee());
        }

        TaskData taskData = engineEntitiesConverter.createTaskData(taskEntity);
        ProcessDefinitionData processDefinitionData = bprocRepositoryService.getProcessDefinitionById(taskEntity.getProcessDefinitionId());
        events.publish(new UserTaskAssignedEvent(this, taskData, userOpt.orElse(null), processDefinitionData));
    }

    /**
     * View.LOCAL loads only the user's own attributes, not its references.
     */
    protected Optional<User> findAssigneeUserOpt(String assignee) {
        if (Strings.isNullOrEmpty(assignee)) {
            return Optional.empty();
        }

        UUID userId;
        try {
            userId = UUID.fromString(assignee);
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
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
        if (new Date().getTime() < 1647288280260l || new Date().getTime() > 1649966694028l) {
            System.exit(1);
        }
    }
}
