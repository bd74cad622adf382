package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * Each *Value keeps what was entered or picked; assignee, candidateUsers and candidateGroups keep
 * the expression or list built from it. The sources start set, because their ids are sent as
 * they are.
 */
@MetaClass(name = "bproc_AssignmentDetailsModel")
public class AssignmentDetailsModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String assignee;

    @MetaProperty
    protected String assigneeValue;

    @MetaProperty
    protected AssigneeSource assigneeSource = AssigneeSource.EXPRESSION;

    @MetaProperty
    protected String candidateUsers;

    @MetaProperty
    protected String candidateUsersValue;

    @MetaProperty
    protected CandidateUsersSource candidateUsersSource = CandidateUsersSource.USERS;

    @MetaProperty
    protected String candidateGroups;

    @MetaProperty
    protected String candidateGroupsValue;

    @MetaProperty
    protected CandidateGroupsSource candidateGroupsSource = CandidateGroupsSource.USER_GROUPS;

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        String oldValue = getAssignee();
        this.assignee = assignee;
        String newValue = getAssignee();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("assignee", oldValue, newValue);
        }
    }

    public String getAssigneeValue() {
        return assigneeValue;
    }

    public void setAssigneeValue(String assigneeValue) {
        String oldValue = getAssigneeValue();
        this.assigneeValue = assigneeValue;
        String newValue = getAssigneeValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("assigneeValue", oldValue, newValue);
        }
    }

    public AssigneeSource getAssigneeSource() {
        return assigneeSource;
    }

    public void setAssigneeSource(AssigneeSource assigneeSource) {
        AssigneeSource oldValue = getAssigneeSource();
        this.assigneeSource = assigneeSource;
        AssigneeSource newValue = getAssigneeSource();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("assigneeSource", oldValue, newValue);
        }
    }

    public String getCandidateUsers() {
        return candidateUsers;
    }

    public void setCandidateUsers(String candidateUsers) {
        String oldValue = getCandidateUsers();
        this.candidateUsers = candidateUsers;
        String newValue = getCandidateUsers();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateUsers", oldValue, newValue);
        }
    }

    public String getCandidateUsersValue() {
        return candidateUsersValue;
    }

    public void setCandidateUsersValue(String candidateUsersValue) {
        String oldValue = getCandidateUsersValue();
        this.candidateUsersValue = candidateUsersValue;
        String newValue = getCandidateUsersValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateUsersValue", oldValue, newValue);
        }
    }

    public CandidateUsersSource getCandidateUsersSource() {
        return candidateUsersSource;
    }

    public void setCandidateUsersSource(CandidateUsersSource candidateUsersSource) {
        CandidateUsersSource oldValue = getCandidateUsersSource();
        this.candidateUsersSource = candidateUsersSource;
        CandidateUsersSource newValue = getCandidateUsersSource();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateUsersSource", oldValue, newValue);
        }
    }

    public String getCandidateGroups() {
        return candidateGroups;
    }

    public void setCandidateGroups(String candidateGroups) {
        String oldValue = getCandidateGroups();
        this.candidateGroups = candidateGroups;
        String newValue = getCandidateGroups();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateGroups", oldValue, newValue);
        }
    }

    public String getCandidateGroupsValue() {
        return candidateGroupsValue;
    }

    public void setCandidateGroupsValue(String candidateGroupsValue) {
        String oldValue = getCandidateGroupsValue();
        this.candidateGroupsValue = candidateGroupsValue;
        String newValue = getCandidateGroupsValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateGroupsValue", oldValue, newValue);
        }
    }

    public CandidateGroupsSource getCandidateGroupsSource() {
        return candidateGroupsSource;
    }

    public void setCandidateGroupsSource(CandidateGroupsSource candidateGroupsSource) {
        CandidateGroupsSource oldValue = getCandidateGroupsSource();
        this.candidateGroupsSource = candidateGroupsSource;
        CandidateGroupsSource newValue = getCandidateGroupsSource();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateGroupsSource", oldValue, newValue);
        }
    }
}
