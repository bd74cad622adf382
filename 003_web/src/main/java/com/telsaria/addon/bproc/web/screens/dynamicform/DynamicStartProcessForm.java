/*
 * Screen that starts a process instance from its start form. setProcessDefinitionData must be
 * called first: it loads the start form data, builds the form and sets the window caption.
 * startProcess later reuses both the stored definition and the form data. When the start button is
 * pressed and validation passes, the screen stores uploaded files, starts the process by
 * definition id with a business key and the collected variables, then closes with the commit
 * action. If validation fails, it only shows the errors.
 */
package com.telsaria.addon.bproc.web.screens.dynamicform;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.form.FormField;
import com.telsaria.addon.bproc.service.BprocFormService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.cuba.gui.ComponentsHelper;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.components.ValidationErrors;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.ScreenValidation;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.annotation.Nullable;
import javax.inject.Inject;

@UiController("bproc_DynamicStartProcessForm")
@UiDescriptor("dynamic-start-process-form.xml")
public class DynamicStartProcessForm extends DynamicProcessForm {

    /**
     * Set by setProcessDefinitionData and read by startProcess for the definition id, so it is
     * null until that call.
     */
    protected ProcessDefinitionData processDefinitionData;
    @Inject
    protected BprocFormService bprocFormService;
    @Inject
    protected BprocRuntimeService bprocRuntimeService;
    @Inject
    protected Form form;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected ScreenValidation screenValidation;

    /**
     * Start form data for the definition, or null when the service returns none. Null leaves the
     * form empty, and the process then starts with no variables and no business key.
     */
    protected FormData formData;

    public void setProcessDefinitionData(ProcessDefinitionData processDefinitionData) {
        this.processDefinitionData = processDefinitionData;
        formData = bprocFormService.getStartFormData(processDefinitionData.getId());
        if (formData != null) {
            initForm(form, formData);
        }

        getWindow().setCaption(messageBundle.formatMessage("startProcessFormCaption", processDefinitionData.getName()));
    }

    @Subscribe("startProcessBtn")
    protected void startProcess(Button.ClickEvent event) {
        // Every component in the window is validated, not only those inside form.
        ValidationErrors validationErrors = screenValidation.validateUiComponents(ComponentsHelper.getComponents(getWindow()));
        if (validationErrors.isEmpty()) {
            // Files are stored first so that file descriptors passed as variables are already
            // committed when the process starts.
            processFileUploadFields(form);
            bprocRuntimeService.startProcessInstanceById(processDefinitionData.getId(),
                    getBusinessKeyValue(),
                    collectProcessVariables(formData));
            close(WINDOW_COMMIT_AND_CLOSE_ACTION);
        } else {
            screenValidation.showValidationErrors(this, validationErrors);
        }
    }

    @Nullable
    protected String getBusinessKeyValue() {
        // businessKey names a field id, and the value of the first field with that id is turned
        // into text with toString. For example, business key orderNo with the value 1045L gives
        // "1045". No matching field, or a null value, gives null.
        if (formData != null && !Strings.isNullOrEmpty(formData.getBusinessKey())) {
            for (FormField field : formData.getFields()) {
                if (field.getId().equals(formData.getBusinessKey())) {
                    return field.getValue() != null ? field.getValue().toString() : null;
                }
            }
        }
        return null;
    }
}
