/*
 * Maps a user group to BPROC_USER_GROUP with a required name and a unique code. Its type is kept
 * as a string id and exposed as UserGroupType. Direct members are reached through a link table,
 * and roles through UserGroupRole rows that point back to the group.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.cuba.core.entity.StandardEntity;
import com.telsaria.cuba.core.entity.TenantEntity;
import com.telsaria.cuba.core.entity.annotation.SystemLevel;
import com.telsaria.cuba.security.entity.User;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A group of users named by its code, which task candidate groups refer to. Its type says who
 * belongs: the listed users, the holders of its roles, or all users.
 */
@NamePattern("%s|name")
@Table(name = "BPROC_USER_GROUP")
@Entity(name = "bproc_UserGroup")
public class UserGroup extends StandardEntity implements TenantEntity {
    private static final long serialVersionUID = 2530640957441317586L;

    @Column(name = "NAME", nullable = false)
    private String name;

    /**
     * Declared unique in the mapping; saving a second group with the same code fails where the
     * table carries that constraint.
     */
    @Column(name = "CODE", nullable = false, unique = true)
    private String code;

    /**
     * Stored as the UserGroupType id.
     */
    @Column(name = "TYPE_")
    private String type;

    /**
     * This side owns the link table, so adding or removing users in this list is what writes or
     * deletes rows in BPROC_USER_GROUP_USER_LINK.
     */
    @JoinTable(name = "BPROC_USER_GROUP_USER_LINK",
            joinColumns = @JoinColumn(name = "USER_GROUP_ID"),
            inverseJoinColumns = @JoinColumn(name = "USER_ID"))
    @ManyToMany
    private List<User> users;

    /**
     * Inverse side, mapped by UserGroupRole.userGroup: adding a role to this list alone stores
     * nothing; the role's userGroup must be set.
     */
    @OneToMany(mappedBy = "userGroup")
    private List<UserGroupRole> userGroupRoles;

    @SystemLevel
    @Column(name = "SYS_TENANT_ID")
    protected String sysTenantId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Converts the stored id on every call; the result for an id with no matching type is whatever
     * UserGroupType.fromId returns.
     */
    public UserGroupType getType() {
        return UserGroupType.fromId(type);
    }

    public void setType(UserGroupType type) {
        // Null clears the column instead of calling getId on null.
        this.type = type == null ? null : type.getId();
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<UserGroupRole> getUserGroupRoles() {
        return userGroupRoles;
    }

    public void setUserGroupRoles(List<UserGroupRole> userGroupRoles) {
        this.userGroupRoles = userGroupRoles;
    }

    @Override
    public String getSysTenantId() {
        return sysTenantId;
    }

    @Override
    public void setSysTenantId(String sysTenantId) {
        this.sysTenantId = sysTenantId;
    }
}
