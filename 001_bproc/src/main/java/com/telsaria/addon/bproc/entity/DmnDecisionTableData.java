/*
 * Carries a deployed decision table's descriptive fields as an @MetaClass entity with no table
 * mapping, keyed by a string id set through setId. Every setter follows one pattern: it reads the
 * old value through the getter, assigns the field, reads the new value through the getter, and
 * calls propertyChanged only when InstanceUtils.propertyValueEquals says the two differ. Listeners
 * therefore hear only real changes. tenantId is marked system-level and, through getTenantId,
 * satisfies the TenantEntity contract.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseStringIdEntity;
import com.telsaria.cuba.core.entity.TenantEntity;
import com.telsaria.cuba.core.entity.annotation.SystemLevel;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import javax.persistence.Id;

/**
 * A deployed DMN decision table.
 */
@MetaClass(name = "bproc_DmnDecisionTableData")
public class DmnDecisionTableData extends BaseStringIdEntity implements TenantEntity, CubaEnhanced {

    private static final long serialVersionUID = 8210917318871350376L;

    /**
     * Mandatory in the metadata. getId overrides the base class accessor to return this field.
     */
    @Id
    @MetaProperty(mandatory = true)
    protected String id;

    @MetaProperty
    protected String key;

    @MetaProperty
    protected String name;

    /**
     * Kept as a boxed Integer, so it may be null until it is set.
     */
    @MetaProperty
    protected Integer version;

    @MetaProperty
    protected String category;

    @MetaProperty
    protected String description;

    @MetaProperty
    protected String deploymentId;

    @MetaProperty
    protected String resourceName;

    @SystemLevel
    @MetaProperty
    protected String tenantId;

    @Override
    public String getId() {
        return id;
    }

    /**
     * Example: if id is "a" and setId("a") is called, the old and new values are equal and no
     * event fires, while setId("b") fires propertyChanged("id", "a", "b"). Both values are re-read
     * through getId, so an override of the getter decides what listeners receive.
     */
    public void setId(String id) {
        String __prev = getId();
        this.id = id;
        String __new = getId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("id", __prev, __new);
        }
    }

    public String getKey() {
        return key;
    }

    /**
     * Same compare-then-notify pattern as setId, so assigning an unchanged key fires nothing.
     */
    public void setKey(String key) {
        String __prev = getKey();
        this.key = key;
        String __new = getKey();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("key", __prev, __new);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String __prev = getName();
        this.name = name;
        String __new = getName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("name", __prev, __new);
        }
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * Example: on a fresh instance, setVersion(1) changes null to 1 and fires
     * propertyChanged("version", null, 1).
     */
    public void setVersion(Integer version) {
        Integer __prev = getVersion();
        this.version = version;
        Integer __new = getVersion();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("version", __prev, __new);
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        String __prev = getCategory();
        this.category = category;
        String __new = getCategory();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("category", __prev, __new);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        String __prev = getDescription();
        this.description = description;
        String __new = getDescription();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("description", __prev, __new);
        }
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

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        String __prev = getResourceName();
        this.resourceName = resourceName;
        String __new = getResourceName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("resourceName", __prev, __new);
        }
    }

    /**
     * Implements TenantEntity by returning the system-level tenantId field.
     */
    @Override
    public String getTenantId() {
        return tenantId;
    }

    /**
     * Changes the tenant only through the same notify-on-change pattern, so listeners see a tenant
     * switch like any other property change.
     */
    public void setTenantId(String tenantId) {
        String __prev = getTenantId();
        this.tenantId = tenantId;
        String __new = getTenantId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("tenantId", __prev, __new);
        }
    }
}
