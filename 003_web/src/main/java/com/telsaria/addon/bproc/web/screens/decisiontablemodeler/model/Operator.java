/*
 * Enumerates comparison operators, each with an id, the symbol written in expressions, and the
 * value type names it may be used with. fromExpr maps a symbol back to its constant.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model;

import com.telsaria.chile.core.datatypes.impl.EnumClass;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public enum Operator implements EnumClass<String> {

    /**
     * Only EQUAL and NOT_EQUAL allow "string" and "boolean"; the four ordering operators allow
     * just "number" and "date".
     */
    EQUAL ("EQUAL", "==", Arrays.asList("string", "number", "date", "boolean")),
    NOT_EQUAL ("NOT_EQUAL", "!=", Arrays.asList("string", "number", "date", "boolean")),
    GREATER ("GREATER", ">", Arrays.asList("number", "date")),
    GREATER_OR_EQUAL ("GREATER_OR_EQUAL", ">=", Arrays.asList("number", "date")),
    LESSER ("LESSER", "<", Arrays.asList("number", "date")),
    LESSER_OR_EQUAL("LESSER_OR_EQUAL", "<=", Arrays.asList("number", "date"));

    protected String id;
    protected String expr;
    protected List<String> availableTypes;

    Operator(String id, String expr, List<String> availableTypes) {
        this.id = id;
        this.expr = expr;
        this.availableTypes = availableTypes;
    }

    public String getExpr() {
        return expr;
    }

    /**
     * Returns the list built by Arrays.asList, which every caller shares; it cannot grow or
     * shrink.
     */
    public List<String> getAvailableTypes() {
        return availableTypes;
    }

    /**
     * Matches the symbol by exact text: ">=" gives GREATER_OR_EQUAL, while "=>" or null gives
     * null.
     */
    @Nullable
    public static Operator fromExpr(String expr) {
        for (Operator value : Operator.values()) {
            if (value.getExpr().equals(expr)) {
                return value;
            }
        }
        return null;
    }

    public String getCaption() { return expr; }

    @Override
    public String getId() {
        return id;
    }

}
