/*
 * Persistent link between a user group and a role, stored in BPROC_USER_GROUP_ROLE. The role can
 * be held as an entity reference, as a plain name string, or both. Each row also carries a tenant
 * identifier, which the TenantEntity accessors expose.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.cuba.core.entity.StandardEntity;
import com.telsaria.cuba.core.entity.TenantEntity;
import com.telsaria.cuba.core.entity.annotation.OnDeleteInverse;
import com.telsaria.cuba.core.entity.annotation.SystemLevel;
import com.telsaria.cuba.core.global.DeletePolicy;
import com.telsaria.cuba.security.entity.Role;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Table(name = "BPROC_USER_GROUP_ROLE")
@Entity(name = "bproc_UserGroupRole")
public class UserGroupRole extends StandardEntity implements TenantEntity {
    private static final long serialVersionUID = -76163066220407599L;

    /**
     * Required and lazily fetched. The cascade policy is declared for the inverse side, so
     * deleting the referenced group takes this row with it.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "USER_GROUP_ID")
    @OnDeleteInverse(DeletePolicy.CASCADE)
    private UserGroup userGroup;

    @Column(name = "ROLE_NAME")
    private String roleName;

    /**
     * Unlike userGroup, this reference is optional and may be null, in which case only roleName
     * holds role data.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ROLE_ID")
    @OnDeleteInverse(DeletePolicy.CASCADE)
    private Role role;

    /**
     * System-level tenant column, read and written through the TenantEntity overrides below.
     */
    @SystemLevel
    @Column(name = "SYS_TENANT_ID")
    protected String sysTenantId;

    public UserGroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(UserGroup userGroup) {
        this.userGroup = userGroup;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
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
