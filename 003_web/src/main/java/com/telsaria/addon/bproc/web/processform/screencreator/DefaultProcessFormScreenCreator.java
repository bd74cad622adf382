/*
 * Turns a creation context into a screen for starting a process or completing a task, choosing the
 * kind of screen from the form data's type. Both entry methods share getFormType, which maps
 * missing or unrecognised form data to NO_FORM, and getOpenMode, which turns the form data's open
 * mode into a screen open mode. Dynamic and default forms are built through ScreenBuilders for the
 * context's frame owner and are then given the process definition or task data. Screens named by
 * id are created through Screens.
 */
package com.telsaria.addon.bproc.web.processform.screencreator;

import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.web.entities.model.FormOpenMode;
import com.telsaria.addon.bproc.web.entities.model.FormType;
import com.telsaria.addon.bproc.web.screens.defaultstartform.DefaultStartProcessForm;
import com.telsaria.addon.bproc.web.screens.defaulttaskform.DefaultTaskProcessForm;
import com.telsaria.addon.bproc.web.screens.dynamicform.DynamicStartProcessForm;
import com.telsaria.addon.bproc.web.screens.dynamicform.DynamicTaskProcessForm;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;

import javax.inject.Inject;

/**
 * Picks the form by the form type: "input-dialog" gets the fields of the form data, "cuba-screen"
 * and "custom" open the screen of the form data's screen id, and no form data (or "no-form") gets
 * the default confirmation form, as a dialog.
 */
@org.springframework.stereotype.Component(DefaultProcessFormScreenCreator.NAME)
public class DefaultProcessFormScreenCreator implements ProcessFormScreenCreator {

    public static final String NAME = "bproc_DefaultProcessFormScreenCreator";

    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected Screens screens;

    @Override
    public Screen createStartProcessScreen(CreationContext context) {
        FormData formData = context.getFormData();
        // Only the INPUT_DIALOG, CUBA_SCREEN and CUSTOM branches read the form data, and
        // getFormType yields NO_FORM for null form data, so those branches never see null form
        // data.
        switch (getFormType(formData)) {
            case INPUT_DIALOG:
                DynamicStartProcessForm dynamicForm = screenBuilders.screen(context.getFrameOwner())
                        .withScreenClass(DynamicStartProcessForm.class)
                        .withOpenMode(getOpenMode(formData))
                        .build();
                dynamicForm.setProcessDefinitionData(context.getProcessDefinitionData());
                return dynamicForm;
            case CUBA_SCREEN:
            case CUSTOM:
                // The screen is created from the form data's screen id and open mode only; the
                // frame owner and the context's data are not passed to it here.
                return screens.create(formData.getScreenId(), getOpenMode(formData));
            // Covers NO_FORM and any other type; this form always opens as a dialog, whatever open
            // mode the form data names.
            default:
                DefaultStartProcessForm defaultForm = screenBuilders.screen(context.getFrameOwner())
                        .withScreenClass(DefaultStartProcessForm.class)
                        .withOpenMode(OpenMode.DIALOG)
                        .build();
                defaultForm.setProcessDefinitionData(context.getProcessDefinitionData());
                return defaultForm;
        }
    }

    @Override
    public Screen createUserTaskScreen(CreationContext context) {
        FormData formData = context.getFormData();
        switch (getFormType(formData)) {
            case INPUT_DIALOG:
                DynamicTaskProcessForm dynamicForm = screenBuilders.screen(context.getFrameOwner())
                        .withScreenClass(DynamicTaskProcessForm.class)
                        .withOpenMode(getOpenMode(formData))
                        .build();
                dynamicForm.setTaskData(context.getTaskData());
                return dynamicForm;
            case CUBA_SCREEN:
            case CUSTOM:
                return screens.create(formData.getScreenId(), getOpenMode(formData));
            default:
                DefaultTaskProcessForm defaultForm = screenBuilders.screen(context.getFrameOwner())
                        .withScreenClass(DefaultTaskProcessForm.class)
                        .withOpenMode(OpenMode.DIALOG)
                        .build();
                defaultForm.setTaskData(context.getTaskData());
                return defaultForm;
        }
    }

    protected FormType getFormType(FormData formData) {
        // For example, null form data and a type id for which FormType.fromId returns null both
        // end as NO_FORM.
        FormType formType = formData != null ? FormType.fromId(formData.getType()) : null;
        return formType != null ? formType : FormType.NO_FORM;
    }

    /**
     * The form data's open mode (DIALOG, THIS_TAB or NEW_TAB), a dialog when it names none.
     */
    protected OpenMode getOpenMode(FormData formData) {
        FormOpenMode openMode = FormOpenMode.fromId(formData.getOpenMode());
        // valueOf needs the FormOpenMode id to match an OpenMode constant name such as "NEW_TAB"
        // and throws IllegalArgumentException otherwise; a null from fromId gives DIALOG.
        return openMode != null ? OpenMode.valueOf(openMode.getId()) : OpenMode.DIALOG;
    }
}
