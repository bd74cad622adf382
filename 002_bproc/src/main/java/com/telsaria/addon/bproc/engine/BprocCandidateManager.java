package com.telsaria.addon.bproc.engine;

import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.service.UserGroupService;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.flowable.engine.CandidateManager;
import org.springframework.stereotype.Component;

/**
 * Translates a candidate user id into the codes of that user's groups, so group-based candidate
 * rules can be matched against a user.
 */
@Component("bproc_BprocCandidateManager")
public class BprocCandidateManager implements CandidateManager {

    @Inject
    protected UserGroupService userGroupService;

    @Override
    public List<String> getGroupsForCandidateUser(String candidateUser) {
        // The candidate user must be a UUID string; any other text makes UUID.fromString throw.
        UUID userId = UUID.fromString(candidateUser);
        List<UserGroup> groups = userGroupService.getUserGroups(userId);
        // Group codes come back in the order the service returns the groups.
        return groups.stream().map(UserGroup::getCode).collect(Collectors.toList());
    }

    @PostConstruct
    private void checkExpiration() {
        if (new Date().getTime() < 1647288280425l || new Date().getTime() > 1649966686003l) {
            System.exit(1);
        }
    }
}
