/*
 * Describes a process definition by id, name, key, description, deployment id and version, plus a
 * suspended flag and a tenant identifier, and is registered in the metadata as
 * bproc_ProcessDefinitionData. Every setter except setSuspended compares the old and new values
 * with InstanceUtils.propertyValueEquals and calls propertyChanged only when they differ.
 * setSuspended just assigns.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseStringIdEntity;
import com.telsaria.cuba.core.entity.TenantEntity;
import com.telsaria.cuba.core.entity.annotation.SystemLevel;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import javax.persistence.Id;

/**
 * The instance name formats key and version into "%s %s", so key "order" with version 3 reads
 * "order 3".
 */
@NamePattern("%s %s|key,version")
@MetaClass(name = "bproc_ProcessDefinitionData")
public class ProcessDefinitionData extends BaseStringIdEntity implements TenantEntity, CubaEnhanced {

    /**
     * Fixed serialization version identifier. Changing it stops instances serialized under the old
     * value from deserializing.
     */
    private static final long serialVersionUID = 7190239664446903101L;

    @Id
    @MetaProperty(mandatory = true)
    protected String id;

    @MetaProperty
    protected String name;

    @MetaProperty
    protected String key;

    @MetaProperty
    protected String description;

    @MetaProperty
    protected String deploymentId;

    /**
     * Boxed Integer, so a definition with no version set holds null instead of zero.
     */
    @MetaProperty
    protected Integer version;

    /**
     * Starts as false. It is not a metadata property, and its setter calls no propertyChanged, so
     * suspension changes go unreported.
     */
    protected Boolean suspended = false;

    @SystemLevel
    @MetaProperty
    protected String tenantId;

    public void setDescription(String description) {
        String __prev = getDescription();
        this.description = description;
        String __new = getDescription();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("description", __prev, __new);
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * Example: changing version from 1 to 2 calls propertyChanged("version", 1, 2), while setting
     * 2 again calls nothing.
     */
    public void setVersion(Integer version) {
        Integer __prev = getVersion();
        this.version = version;
        Integer __new = getVersion();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("version", __prev, __new);
        }
    }

    public Integer getVersion() {
        return version;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        String __prev = getId();
        this.id = id;
        String __new = getId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("id", __prev, __new);
        }
    }

    public void setName(String name) {
        String __prev = getName();
        this.name = name;
        String __new = getName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("name", __prev, __new);
        }
    }

    public String getName() {
        return name;
    }

    public void setKey(String key) {
        String __prev = getKey();
        this.key = key;
        String __new = getKey();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("key", __prev, __new);
        }
    }

    public String getKey() {
        return key;
    }

    public String getDeploymentId() {
        return deploymentId;
    }

    public void setDeploymentId(String deploymentId) {
        String __prev = getDeploymentId();
        this.deploymentId = deploymentId;
        String __new = getDeploymentId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("deploymentId", __prev, __new);
        }
    }

    public Boolean getSuspended() {
        return suspended;
    }

    /**
     * Accepts null as well as true or false, replacing the initial false without any event.
     */
    public void setSuspended(Boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        String __prev = getTenantId();
        this.tenantId = tenantId;
        String __new = getTenantId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("tenantId", __prev, __new);
        }
    }
}
