/*
 * Lists the decision table hit policies, each pairing a one-letter id used in captions with a text
 * value used for XML.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

public enum HitPolicy implements EnumClass<String> {
    UNIQUE("U", "UNIQUE"),
    ANY("A", "ANY"),
    PRIORITY("P", "PRIORITY"),
    FIRST("F", "FIRST"),
    OUTPUT_ORDER("O", "OUTPUT ORDER"),
    RULE_ORDER("R", "RULE ORDER"),
    COLLECT("C", "COLLECT");
    
    protected String id;
    protected String xmlValue;
    
    HitPolicy(String id, String xmlValue) {
        this.id = id;
        this.xmlValue = xmlValue;
    }

    public String getXmlValue() {
        return xmlValue;
    }

    @Override
    public String getId() {
        return id;
    }
    
    /**
     * Looks up by exact, case-sensitive text: "RULE ORDER" returns RULE_ORDER, while "RULE_ORDER"
     * or null matches nothing and yields null.
     */
    public static HitPolicy fromXmlValue(String xmlValue) {
        for (HitPolicy hitPolicy : HitPolicy.values()) {
            if (hitPolicy.getXmlValue().equals(xmlValue)) {
                return hitPolicy;
            }
        }
        
        return null;
    }
}
