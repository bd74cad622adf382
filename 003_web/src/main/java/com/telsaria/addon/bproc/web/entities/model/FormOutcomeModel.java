/*
 * Describes one outcome of a form as an id, a caption, an icon and a list of parameter models.
 * Every setter follows one pattern: store the value, read it back through the getter, and call
 * propertyChanged only when InstanceUtils.propertyValueEquals reports that old and new differ.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

import java.util.ArrayList;
import java.util.List;

@MetaClass(name = "bproc_FormOutcomeModel")
public class FormOutcomeModel extends BaseUuidEntity implements CubaEnhanced {

    @MetaProperty
    protected String businessId;

    @MetaProperty
    protected String caption;

    @MetaProperty
    protected String icon;

    /**
     * Starts as an empty ArrayList, so getOutcomeParams returns a usable list until null is set
     * explicitly.
     */
    @MetaProperty
    protected List<OutcomeParamModel> outcomeParams = new ArrayList<>();

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        String oldValue = getBusinessId();
        this.businessId = businessId;
        String newValue = getBusinessId();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("businessId", oldValue, newValue);
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        String oldValue = getIcon();
        this.icon = icon;
        String newValue = getIcon();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("icon", oldValue, newValue);
        }
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        String oldValue = getCaption();
        this.caption = caption;
        String newValue = getCaption();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("caption", oldValue, newValue);
        }
    }

    /**
     * Returns the field itself, so adding or removing elements on the result changes this model
     * without passing through setOutcomeParams, and no propertyChanged call happens for such
     * edits.
     */
    public List<OutcomeParamModel> getOutcomeParams() {
        return outcomeParams;
    }

    public void setOutcomeParams(List<OutcomeParamModel> outcomeParams) {
        // Replaces the whole list reference; the comparison runs between the previous list object
        // and the new one, and this method does not inspect or copy individual elements.
        List<OutcomeParamModel> oldValue = getOutcomeParams();
        this.outcomeParams = outcomeParams;
        List<OutcomeParamModel> newValue = getOutcomeParams();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("outcomeParams", oldValue, newValue);
        }
    }
}
