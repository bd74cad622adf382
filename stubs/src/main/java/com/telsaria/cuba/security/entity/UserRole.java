// Part of the plain stand-in for the host framework.
package com.telsaria.cuba.security.entity;

import com.telsaria.cuba.core.entity.StandardEntity;

/** A role given to a user: a Role row, or the name of a role defined in code. */
@javax.persistence.Entity(name = "sec$UserRole")
public class UserRole extends StandardEntity {

    protected User user;
    protected Role role;
    protected String roleName;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
