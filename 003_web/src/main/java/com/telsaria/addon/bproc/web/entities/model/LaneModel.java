package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.annotations.NamePattern;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

/**
 * Instance name is built from the name property alone, so a lane without a name shows an empty
 * name.
 */
@NamePattern("%s|name")
@MetaClass(name = "bproc_LaneModel")
public class LaneModel extends BaseUuidEntity implements HasBusinessId, HasAssignmentDetails {

    /**
     * Fixed serialization id; changing it stops earlier serialized lanes from deserializing.
     */
    private static final long serialVersionUID = -6590866121910526951L;

    /**
     * Mandatory in metadata, so a lane needs a businessId to pass validation.
     */
    @MetaProperty(mandatory = true)
    protected String businessId;

    @MetaProperty
    protected String name;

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
        this.businessId = businessId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public AssignmentDetailsModel getAssignmentDetails() {
        return assignmentDetails;
    }

    @Override
    public void setAssignmentDetails(AssignmentDetailsModel assignmentDetails) {
        this.assignmentDetails = assignmentDetails;
    }

    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        this.documentation = documentation;
    }
}
