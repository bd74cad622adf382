package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.cuba.core.entity.BaseUuidEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One outcome of a form, identified by businessId and shown with a caption and icon.
 */
@MetaClass(name = "bproc_FormOutcomeModel")
public class FormOutcomeModel extends BaseUuidEntity {

    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String caption;

    @MetaProperty
    protected String icon;

    /**
     * Starts as an empty list, so the getter is never null unless the setter is given null.
     */
    @MetaProperty
    protected List<OutcomeParamModel> outcomeParams = new ArrayList<>();

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Returns the held list itself, so adding or removing items changes this model.
     */
    public List<OutcomeParamModel> getOutcomeParams() {
        return outcomeParams;
    }

    public void setOutcomeParams(List<OutcomeParamModel> outcomeParams) {
        this.outcomeParams = outcomeParams;
    }
}
