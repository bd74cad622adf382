/*
 * Holds the three parameters of one loop-characteristics expression request as mutable fields,
 * which the constructor and setters store unchanged and the getters return. propertyName is not
 * checked against the two names above.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

/**
 * Sets the formal expression propertyName (completionCondition or loopCardinality) of the
 * element's loop characteristics to value; a null value removes it.
 */
public class SetMultiInstanceFormalExpressionCmd {

    protected String elementId;
    protected String propertyName;
    /**
     * Null here is meaningful and asks for removal, so it must not be replaced by an empty string
     * or a default.
     */
    protected String value;

    public SetMultiInstanceFormalExpressionCmd(String elementId, String propertyName, String value) {
        this.elementId = elementId;
        this.propertyName = propertyName;
        this.value = value;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
