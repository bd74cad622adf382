/*
 * Describes a process through its business id, name and documentation, who may start it, and the
 * process-level event listeners. The candidate starter users and the candidate starter groups are
 * each a pair of strings, one plain and one with a Value suffix, plus a source enumeration for
 * each. Every setter stores the value and calls propertyChanged only when
 * InstanceUtils.propertyValueEquals reports a difference, and no setter updates another field. The
 * event listener getter returns the live list, so edits made in place bypass the setter's change
 * check.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate sources start set, because the candidate editors switch on them.
 */
@MetaClass(name = "bproc_ProcessModel")
public class ProcessModel extends BaseUuidEntity implements HasBusinessId, CubaEnhanced {

    /**
     * Marked mandatory, but setBusinessId makes no null or blank check, so this class does not
     * enforce the requirement.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String documentation;

    /**
     * candidateStarterUsers and candidateStarterUsersValue are stored independently, and updating
     * one never rewrites the other, so code that derives one from the other must set both.
     */
    @MetaProperty
    protected String candidateStarterUsers;

    @MetaProperty
    protected String candidateStarterUsersValue;

    /**
     * These follow the same pairing as the user fields, with candidateStarterGroupsValue beside
     * it.
     */
    @MetaProperty
    protected String candidateStarterGroups;

    @MetaProperty
    protected String candidateStarterGroupsValue;

    /**
     * setCandidateUsersSource can still set null later, and a Java switch on a null enum throws
     * NullPointerException, so readers that switch on this must check for null first.
     */
    @MetaProperty
    protected CandidateUsersSource candidateUsersSource = CandidateUsersSource.USERS;

    /**
     * The groups source works the same way: it defaults to USER_GROUPS, but the setter accepts
     * null.
     */
    @MetaProperty
    protected CandidateGroupsSource candidateGroupsSource = CandidateGroupsSource.USER_GROUPS;

    /**
     * Starts empty, and setEventListeners stores the given list by reference, so null or a shared
     * list can replace it.
     */
    @MetaProperty
    protected List<EventListenerModel> eventListeners = new ArrayList<>();

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public void setBusinessId(String businessId) {
        String oldValue = getBusinessId();
        this.businessId = businessId;
        String newValue = getBusinessId();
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

    public String getCandidateStarterUsers() {
        return candidateStarterUsers;
    }

    public void setCandidateStarterUsers(String candidateStarterUsers) {
        String oldValue = getCandidateStarterUsers();
        this.candidateStarterUsers = candidateStarterUsers;
        String newValue = getCandidateStarterUsers();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateStarterUsers", oldValue, newValue);
        }
    }

    public String getCandidateStarterUsersValue() {
        return candidateStarterUsersValue;
    }

    public void setCandidateStarterUsersValue(String candidateStarterUsersValue) {
        String oldValue = getCandidateStarterUsersValue();
        this.candidateStarterUsersValue = candidateStarterUsersValue;
        String newValue = getCandidateStarterUsersValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateStarterUsersValue", oldValue, newValue);
        }
    }

    public String getCandidateStarterGroups() {
        return candidateStarterGroups;
    }

    public void setCandidateStarterGroups(String candidateStarterGroups) {
        String oldValue = getCandidateStarterGroups();
        this.candidateStarterGroups = candidateStarterGroups;
        String newValue = getCandidateStarterGroups();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateStarterGroups", oldValue, newValue);
        }
    }

    public String getCandidateStarterGroupsValue() {
        return candidateStarterGroupsValue;
    }

    public void setCandidateStarterGroupsValue(String candidateStarterGroupsValue) {
        String oldValue = getCandidateStarterGroupsValue();
        this.candidateStarterGroupsValue = candidateStarterGroupsValue;
        String newValue = getCandidateStarterGroupsValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateStarterGroupsValue", oldValue, newValue);
        }
    }

    public CandidateUsersSource getCandidateUsersSource() {
        return candidateUsersSource;
    }

    /**
     * Changing the source leaves candidateStarterUsers and candidateStarterUsersValue as they
     * were, so after a switch away from USERS the earlier users text stays in place until
     * something clears it.
     */
    public void setCandidateUsersSource(CandidateUsersSource candidateUsersSource) {
        CandidateUsersSource oldValue = getCandidateUsersSource();
        this.candidateUsersSource = candidateUsersSource;
        CandidateUsersSource newValue = getCandidateUsersSource();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateUsersSource", oldValue, newValue);
        }
    }

    public CandidateGroupsSource getCandidateGroupsSource() {
        return candidateGroupsSource;
    }

    /**
     * Likewise, a new groups source does not touch candidateStarterGroups or
     * candidateStarterGroupsValue.
     */
    public void setCandidateGroupsSource(CandidateGroupsSource candidateGroupsSource) {
        CandidateGroupsSource oldValue = getCandidateGroupsSource();
        this.candidateGroupsSource = candidateGroupsSource;
        CandidateGroupsSource newValue = getCandidateGroupsSource();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("candidateGroupsSource", oldValue, newValue);
        }
    }

    public List<EventListenerModel> getEventListeners() {
        return eventListeners;
    }

    /**
     * Only the old and new list references reach propertyChanged, so adding to the list returned
     * by getEventListeners never triggers that call.
     */
    public void setEventListeners(List<EventListenerModel> eventListeners) {
        List<EventListenerModel> oldValue = getEventListeners();
        this.eventListeners = eventListeners;
        List<EventListenerModel> newValue = getEventListeners();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("eventListeners", oldValue, newValue);
        }
    }
}
