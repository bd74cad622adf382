/*
 * Holds the multi-instance loop settings of one process element: the loop type, the collection
 * source, the collection and its value, the element variable name, a completion condition and a
 * loop cardinality. All are strings except the two enumerations. Setters store the value and call
 * propertyChanged only when InstanceUtils.propertyValueEquals reports a difference. The class
 * keeps no rule across fields, so changing multiInstanceType or collectionSource never clears or
 * rebuilds collection, collectionValue or the others, and code that switches modes must tidy the
 * dependent fields itself.
 */
package com.telsaria.addon.bproc.web.entities.model;

import com.telsaria.chile.core.annotations.MetaClass;
import com.telsaria.chile.core.annotations.MetaProperty;
import com.telsaria.chile.core.model.utils.InstanceUtils;
import com.telsaria.cuba.core.entity.BaseUuidEntity;
import com.telsaria.cuba.core.sys.CubaEnhanced;

/**
 * NONE means the element has no loop characteristics. collectionValue keeps what was entered
 * or picked, collection the expression built from it.
 */
@MetaClass(name = "bproc_MultiInstanceLoopCharacteristicsModel")
public class MultiInstanceLoopCharacteristicsModel extends BaseUuidEntity implements CubaEnhanced {

    /**
     * Starts at NONE rather than null, but setMultiInstanceType accepts null, so readers must
     * handle both null and NONE.
     */
    @MetaProperty
    protected MultiInstanceType multiInstanceType = MultiInstanceType.NONE;

    /**
     * Defaults to EXPRESSION, and as with the type, null can still be set through the setter.
     */
    @MetaProperty
    protected MultiAssigneeSource collectionSource = MultiAssigneeSource.EXPRESSION;

    /**
     * There is no default, so this stays null until set, and nothing in this class keeps it in
     * step with collectionValue.
     */
    @MetaProperty
    protected String collection;

    @MetaProperty
    protected String collectionValue;

    @MetaProperty
    protected String elementVariable;

    @MetaProperty
    protected String completionCondition;

    /**
     * Held as text rather than a number, so no range or format is checked here.
     */
    @MetaProperty
    protected String loopCardinality;

    public MultiInstanceType getMultiInstanceType() {
        return multiInstanceType;
    }

    public void setMultiInstanceType(MultiInstanceType multiInstanceType) {
        MultiInstanceType oldValue = getMultiInstanceType();
        this.multiInstanceType = multiInstanceType;
        MultiInstanceType newValue = getMultiInstanceType();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("multiInstanceType", oldValue, newValue);
        }
    }

    public MultiAssigneeSource getCollectionSource() {
        return collectionSource;
    }

    /**
     * For example, switching from PROCESS_VARIABLE to EXPRESSION leaves collection and
     * collectionValue holding whatever the earlier source produced.
     */
    public void setCollectionSource(MultiAssigneeSource collectionSource) {
        MultiAssigneeSource oldValue = getCollectionSource();
        this.collectionSource = collectionSource;
        MultiAssigneeSource newValue = getCollectionSource();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("collectionSource", oldValue, newValue);
        }
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        String oldValue = getCollection();
        this.collection = collection;
        String newValue = getCollection();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("collection", oldValue, newValue);
        }
    }

    public String getCollectionValue() {
        return collectionValue;
    }

    public void setCollectionValue(String collectionValue) {
        String oldValue = getCollectionValue();
        this.collectionValue = collectionValue;
        String newValue = getCollectionValue();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("collectionValue", oldValue, newValue);
        }
    }

    public String getElementVariable() {
        return elementVariable;
    }

    public void setElementVariable(String elementVariable) {
        String oldValue = getElementVariable();
        this.elementVariable = elementVariable;
        String newValue = getElementVariable();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("elementVariable", oldValue, newValue);
        }
    }

    public String getCompletionCondition() {
        return completionCondition;
    }

    public void setCompletionCondition(String completionCondition) {
        String oldValue = getCompletionCondition();
        this.completionCondition = completionCondition;
        String newValue = getCompletionCondition();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("completionCondition", oldValue, newValue);
        }
    }

    public String getLoopCardinality() {
        return loopCardinality;
    }

    /**
     * A loopCardinality set while multiInstanceType is NONE is kept as it is, because the two
     * fields are independent here.
     */
    public void setLoopCardinality(String loopCardinality) {
        String oldValue = getLoopCardinality();
        this.loopCardinality = loopCardinality;
        String newValue = getLoopCardinality();
        if (!InstanceUtils.propertyValueEquals(oldValue, newValue)) {
            propertyChanged("loopCardinality", oldValue, newValue);
        }
    }
}
