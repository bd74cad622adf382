/*
 * Defines the aggregations a hit policy can carry; each id is the one-character symbol that
 * DecisionTableModel appends to the hit policy id.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

public enum HitPolicyAggregation implements EnumClass<String> {
    SUM("+"),
    MIN("<"),
    MAX(">"),
    COUNT("#");
    
    protected String id;
    
    HitPolicyAggregation(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}
