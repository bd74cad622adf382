/*
 * Holds one outcome button as serializable data: an id, a caption, an icon source and the
 * variables chosen for it.
 */
package com.telsaria.addon.bproc.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An outcome button of a task form. icon is an icon source; outputVariables are the variables the
 * outcome sets.
 */
public class FormOutcome implements Serializable {
    private static final long serialVersionUID = 6118730577049616013L;

    /**
     * Identifies the outcome; nothing checks that it is unique among a form's outcomes.
     */
    protected String id;
    protected String caption;
    protected String icon;
    /**
     * Starts empty; each FormOutputVariable also keeps an outcome reference back, and nothing here
     * keeps that reference and this list in step.
     */
    protected List<FormOutputVariable> outputVariables = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<FormOutputVariable> getOutputVariables() {
        return outputVariables;
    }

    public void setOutputVariables(List<FormOutputVariable> outputVariables) {
        this.outputVariables = outputVariables;
    }
}
