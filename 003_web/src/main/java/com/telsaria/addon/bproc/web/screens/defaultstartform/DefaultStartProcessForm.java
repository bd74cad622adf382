/*
 * Confirmation screen that asks whether to start one process definition and, on confirmation,
 * starts a new instance of it. The caller must pass the definition through
 * setProcessDefinitionData before showing the screen. onBeforeShow reads the definition's name for
 * the label, and the start button reads its id.
 */
package com.telsaria.addon.bproc.web.screens.defaultstartform;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.Collections;

import javax.inject.Inject;

@UiController("bproc_DefaultStartProcessForm")
@UiDescriptor("default-start-process-form.xml")
public class DefaultStartProcessForm extends Screen {

    @Inject
    protected BprocRuntimeService bprocRuntimeService;
    @Inject
    protected Label<String> confirmationLbl;

    protected ProcessDefinitionData processDefinitionData;

    @Inject
    protected MessageBundle messageBundle;

    public void setProcessDefinitionData(final ProcessDefinitionData processDefinitionData) {
        this.processDefinitionData = processDefinitionData;
    }

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // The definition's name fills the placeholder of the confirmation message.
        confirmationLbl.setValue(messageBundle.formatMessage("startProcessConfirmation", processDefinitionData.getName()));
    }

    @Subscribe("startProcessBtn")
    protected void onStartProcessBtnClick(Button.ClickEvent event) {
        // Starts the process by definition id with null as the second argument and an empty
        // variable map, so this form supplies no process variables.
        bprocRuntimeService.startProcessInstanceById(processDefinitionData.getId(), null, Collections.emptyMap());
        closeWithDefaultAction();
    }

    @Subscribe("cancelBtn")
    protected void onCancelBtnClick(Button.ClickEvent event) {
        // Cancel closes with the discard action rather than the default action used after a start,
        // so an after-close listener can tell the two outcomes apart.
        close(WINDOW_DISCARD_AND_CLOSE_ACTION);
    }

}
