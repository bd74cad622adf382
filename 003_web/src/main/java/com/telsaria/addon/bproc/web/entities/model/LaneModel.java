/*
 * Represents a lane with a mandatory business id, a display name, assignment details and
 * documentation text. It implements HasBusinessId and HasAssignmentDetails so generic code can
 * reach those two properties. The NamePattern builds the instance name from the name property
 * alone. Each setter stores the value, reads it back through the getter, and calls propertyChanged
 * only when InstanceUtils.propertyValueEquals reports that old and new differ.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

@NamePattern("%s|name")
@MetaClass(name = "bproc_LaneModel")
public class LaneModel extends BaseUuidEntity implements HasBusinessId, HasAssignmentDetails, CubaEnhanced {

    /**
     * This is the fixed serialization version; changing it makes instances serialized under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = -6590866121910526951L;

    /**
     * The property is marked mandatory in metadata, but setBusinessId itself accepts null and only
     * reports the change.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

    /**
     * Holds one AssignmentDetailsModel reference. Replacing it through setAssignmentDetails
     * reports a change, but edits made inside the referenced object do not pass through this
     * class's setter.
     */
    @MetaProperty
    protected AssignmentDetailsModel assignmentDetails;

    @MetaProperty
    protected String documentation;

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

    @Override
    public AssignmentDetailsModel getAssignmentDetails() {
        return assignmentDetails;
    }

    @Override
    public void setAssignmentDetails(AssignmentDetailsModel assignmentDetails) {
        AssignmentDetailsModel oldValue = getAssignmentDetails();
        this.assignmentDetails = assignmentDetails;
        AssignmentDetailsModel newValue = getAssignmentDetails();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("assignmentDetails", oldValue, newValue);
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
}
