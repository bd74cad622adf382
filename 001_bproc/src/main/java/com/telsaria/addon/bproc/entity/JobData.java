/*
 * Holds one job's record: string identifiers, a due date, a creation time, a retry count, an error
 * message and the element and job type it belongs to, registered in the metadata as bproc_JobData.
 * Each field has a getter and setter pair. Most setters read the old value through the getter,
 * assign the new one, read it back, and call the inherited propertyChanged with the property name
 * only when InstanceUtils.propertyValueEquals finds the two values different. setUuid is the
 * exception: it assigns and raises no event. The string id, the UUID from HasUuid and the tenant
 * identifier from TenantEntity are kept as separate fields.
 */
package com.telsaria.addon.bproc.entity;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseStringIdEntity;
import com.telsaria.cuba.core.entity.HasUuid;
import com.telsaria.cuba.core.entity.TenantEntity;
import com.telsaria.cuba.core.entity.annotation.SystemLevel;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Id;

@MetaClass(name = "bproc_JobData")
public class JobData extends BaseStringIdEntity implements HasUuid, TenantEntity, CubaEnhanced {

    /**
     * String primary key, marked mandatory in the metadata. getId overrides the base accessor, so
     * calls through the base type return this field.
     */
    @Id
    @MetaProperty(mandatory = true)
    protected String id;

    /**
     * Boxed Integer, so it stays null until a count is set rather than defaulting to zero.
     */
    @MetaProperty
    protected Integer retries;

    @MetaProperty
    protected String exceptionMessage;

    @MetaProperty
    protected String processInstanceId;

    @MetaProperty
    protected String processDefinitionId;

    @MetaProperty
    protected String executionId;

    @MetaProperty
    protected Date duedate;

    @MetaProperty
    protected Date createTime;


    @MetaProperty
    protected String jobType;

    @MetaProperty
    protected String elementId;

    @MetaProperty
    protected String elementName;

    /**
     * Unlike every other field here, it carries no MetaProperty annotation and its setter raises
     * no change event.
     */
    protected UUID uuid;

    /**
     * Returned through TenantEntity.getTenantId. Besides being a metadata property, it is marked
     * SystemLevel.
     */
    @SystemLevel
    @MetaProperty
    protected String tenantId;

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        // The old value is read through the getter rather than the field, so a subclass that
        // overrides getJobType has its result compared as well.
        String __prev = getJobType();
        this.jobType = jobType;
        String __new = getJobType();
        // When propertyValueEquals reports the values equal, no event is raised, so setting the
        // same job type twice reports only the first change.
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("jobType", __prev, __new);
        }
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        Date __prev = getCreateTime();
        this.createTime = createTime;
        Date __new = getCreateTime();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("createTime", __prev, __new);
        }
    }

    public Date getDuedate() {
        return duedate;
    }

    public void setDuedate(Date duedate) {
        Date __prev = getDuedate();
        this.duedate = duedate;
        Date __new = getDuedate();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("duedate", __prev, __new);
        }
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        String __prev = getExecutionId();
        this.executionId = executionId;
        String __new = getExecutionId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("executionId", __prev, __new);
        }
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }

    public void setProcessDefinitionId(String processDefinitionId) {
        String __prev = getProcessDefinitionId();
        this.processDefinitionId = processDefinitionId;
        String __new = getProcessDefinitionId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("processDefinitionId", __prev, __new);
        }
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        String __prev = getProcessInstanceId();
        this.processInstanceId = processInstanceId;
        String __new = getProcessInstanceId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("processInstanceId", __prev, __new);
        }
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        String __prev = getExceptionMessage();
        this.exceptionMessage = exceptionMessage;
        String __new = getExceptionMessage();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("exceptionMessage", __prev, __new);
        }
    }

    public Integer getRetries() {
        return retries;
    }

    /**
     * Example: on a fresh instance, setRetries(3) calls propertyChanged("retries", null, 3). A
     * second setRetries(3) finds 3 equal to 3 and stays silent. setRetries(2) then reports 3 to 2.
     */
    public void setRetries(Integer retries) {
        Integer __prev = getRetries();
        this.retries = retries;
        Integer __new = getRetries();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("retries", __prev, __new);
        }
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        String __prev = getElementId();
        this.elementId = elementId;
        String __new = getElementId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("elementId", __prev, __new);
        }
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        String __prev = getElementName();
        this.elementName = elementName;
        String __new = getElementName();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("elementName", __prev, __new);
        }
    }

    @Override
    public UUID getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * The id goes through the same compare-and-notify path as any other property, and nothing here
     * prevents replacing an id that was already set.
     */
    public void setId(String id) {
        String __prev = getId();
        this.id = id;
        String __new = getId();
        if (!InstanceUtils.propertyValueEquals(__prev, __new)) {
            propertyChanged("id", __prev, __new);
        }
    }

    @Override
    public String getId() {
        return id;
    }


    @Override
    public String getTenantId() {
        return tenantId;
    }

    /**
     * Notifies under the name "tenantId" only on an actual change, matching the other metadata
     * setters.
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
