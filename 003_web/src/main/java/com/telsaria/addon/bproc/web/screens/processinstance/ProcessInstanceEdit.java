/*
 * Shows one process instance with its runtime details, history and diagram, and lets the user
 * suspend, activate, delete or migrate it. Before the screen shows, an instance without an end
 * time is refreshed from the runtime service. That refreshed item is what the fragments, the
 * definition field and the buttons read. Suspend and activate ask for confirmation in a dialog,
 * call the runtime service, reload the item and then reset the buttons from its suspended flag.
 * Delete closes the screen with a dedicated close action that the browse screen watches for, and a
 * committed migration reruns the before-show setup.
 */
package com.telsaria.addon.bproc.web.screens.processinstance;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.web.screens.processinstance.diagramfragment.BpmnDiagramViewerFragment;
import com.telsaria.addon.bproc.web.screens.processinstance.historyfragment.ProcessInstanceEditHistoryFragment;
import com.telsaria.addon.bproc.web.screens.processinstance.runtimefragment.ProcessInstanceEditRuntimeFragment;
import com.telsaria.addon.bproc.web.screens.processinstancemigration.ProcessInstanceMigrationScreen;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.DateField;
import com.telsaria.cuba.gui.components.DialogAction;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.VBoxLayout;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.CloseAction;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardCloseAction;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.Date;

import javax.inject.Inject;

import org.slf4j.Logger;

@UiController("bproc_ProcessInstanceData.edit")
@UiDescriptor("process-instance-edit.xml")
@PrimaryEditorScreen(ProcessInstanceData.class)
@EditedEntityContainer("processInstanceDataDc")
public class ProcessInstanceEdit extends StandardEditor<ProcessInstanceData> {

    /**
     * Public so that a caller can compare a close action with it by identity and learn that the
     * instance was deleted.
     */
    public static final CloseAction DELETE_PROCESS_INSTANCE_CLOSE_ACTION = new StandardCloseAction("deleteProcessInstance", false);

    @Inject
    protected BprocRuntimeService bprocRuntimeService;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected Button activateBtn;
    @Inject
    protected Button suspendBtn;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected Dialogs dialogs;
    @Inject
    protected InstanceContainer<ProcessInstanceData> processInstanceDataDc;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected Notifications notifications;
    @Inject
    protected Logger log;
    @Inject
    protected Metadata metadata;
    @Inject
    protected TextField<String> processDefinitionField;
    @Inject
    protected ProcessInstanceEditRuntimeFragment processInstanceEditRuntimeFragment;
    @Inject
    protected ProcessInstanceEditHistoryFragment processInstanceEditHistoryFragment;
    @Inject
    protected BpmnDiagramViewerFragment bpmnDiagramViewerFragment;
    @Inject
    protected TabSheet relatedEntitiesTabsheet;
    @Inject
    protected DateField<Date> endTimeField;
    @Inject
    protected VBoxLayout processActionsPanel;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // The item starts as whatever entity the opener handed over; from the browse screen that
        // is the selected row.
        ProcessInstanceData processInstanceData = processInstanceDataDc.getItem();
        if (processInstanceData.getEndTime() == null) {
            // a running instance is reloaded from the runtime service to get its current state
            ProcessInstanceData reloadedProcessInstanceData = bprocRuntimeService.createProcessInstanceDataQuery()
                    .processInstanceId(processInstanceData.getId())
                    .singleResult();
            // If the runtime query finds nothing, the passed-in item is kept as it is.
            if (reloadedProcessInstanceData != null) {
                processInstanceDataDc.setItem(reloadedProcessInstanceData);
                processInstanceData = reloadedProcessInstanceData;
            }
        }

        // An instance with key "order" at version 3 shows "order (ver. 3)".
        processDefinitionField.setValue(processInstanceData.getProcessDefinitionKey() +
                " (ver. " + processInstanceData.getProcessDefinitionVersion() + ")");
        // A finished instance gets only the history tab, a visible end time field and a disabled
        // actions panel, and the runtime fragment is never given its data.
        if (processInstanceData.getEndTime() != null) {
            relatedEntitiesTabsheet.getTab("runtimeTab").setEnabled(false);
            relatedEntitiesTabsheet.setSelectedTab("historyTab");
            endTimeField.setVisible(true);
            processActionsPanel.setEnabled(false);
        } else {
            endTimeField.setVisible(false);
            processInstanceEditRuntimeFragment.setProcessInstanceData(processInstanceData);
        }

        // The history and diagram fragments receive the instance whether it is running or
        // finished.
        processInstanceEditHistoryFragment.setProcessInstanceData(processInstanceData);
        bpmnDiagramViewerFragment.setProcessInstanceData(processInstanceData);
        initActionButtons();
    }

    /**
     * Shows exactly one of the two buttons, matching the item currently in the container.
     */
    protected void initActionButtons() {
        // A null suspended flag counts as active, so the suspend button is shown.
        boolean suspended = Boolean.TRUE.equals(processInstanceDataDc.getItem().getSuspended());
        activateBtn.setVisible(suspended);
        suspendBtn.setVisible(!suspended);
    }

    /**
     * Fetches the instance again by id and replaces the container item, so flags changed by a
     * service call become visible to the screen.
     */
    protected void reloadProcessInstanceData() {
        ProcessInstanceData processInstanceData = bprocRuntimeService.createProcessInstanceDataQuery()
                .processInstanceId(processInstanceDataDc.getItem().getId())
                .singleResult();
        processInstanceDataDc.setItem(processInstanceData);
    }

    @Subscribe("openProcessDefinitionEditorBtn")
    public void openProcessDefinitionEditor(Button.ClickEvent event) {
        // Looks up the definition by the id stored on the instance; if the query finds none,
        // nothing opens.
        ProcessDefinitionData processDefinitionData = bprocRepositoryService.createProcessDefinitionDataQuery()
                .processDefinitionId(processInstanceDataDc.getItem().getProcessDefinitionId())
                .singleResult();
        if (processDefinitionData != null) {
            // Opens the definition editor in the current tab rather than in a new one.
            screenBuilders.editor(ProcessDefinitionData.class, this)
                    .editEntity(processDefinitionData)
                    .withOpenMode(OpenMode.THIS_TAB)
                    .build()
                    .show();
        }
    }

    @Subscribe("suspendBtn")
    public void suspendProcessInstance(Button.ClickEvent event) {
        dialogs.createOptionDialog()
                .withType(Dialogs.MessageType.CONFIRMATION)
                .withCaption(messageBundle.getMessage("suspendDialog.caption"))
                .withMessage(messageBundle.getMessage("suspendDialog.msg"))
                .withActions(
                        new DialogAction(DialogAction.Type.YES, Action.Status.PRIMARY).withHandler(e -> {
                            // The id is read when the user confirms, so it belongs to the item in
                            // the container at that moment.
                            bprocRuntimeService.suspendProcessInstance(processInstanceDataDc.getItem().getId());
                            notifications.create().withCaption(messageBundle.getMessage("processInstanceSuspended")).show();
                            // The reload must come before initActionButtons, which reads the
                            // suspended flag from the container item. Without it the suspend
                            // button would stay visible.
                            reloadProcessInstanceData();
                            initActionButtons();
                        }),
                        new DialogAction(DialogAction.Type.NO, Action.Status.NORMAL)
                ).show();
    }

    @Subscribe("deleteBtn")
    public void deleteProcessInstance(Button.ClickEvent event) {
        dialogs.createOptionDialog()
                .withType(Dialogs.MessageType.CONFIRMATION)
                .withCaption(messageBundle.getMessage("deleteDialog.caption"))
                .withMessage(messageBundle.getMessage("deleteDialog.msg"))
                .withActions(
                        new DialogAction(DialogAction.Type.YES, Action.Status.PRIMARY).withHandler(e -> {
                            bprocRuntimeService.deleteProcessInstance(processInstanceDataDc.getItem().getId(),
                                    null);
                            notifications.create().withCaption(messageBundle.getMessage("processInstanceDeleted")).show();
                            // Closing with the dedicated action, instead of reloading, is what
                            // tells the browse screen to rerun its filter.
                            close(DELETE_PROCESS_INSTANCE_CLOSE_ACTION);
                        }),
                        new DialogAction(DialogAction.Type.NO, Action.Status.NORMAL)
                ).show();
    }

    @Subscribe("activateBtn")
    public void activateProcessInstance(Button.ClickEvent event) {
        dialogs.createOptionDialog()
                .withType(Dialogs.MessageType.CONFIRMATION)
                .withCaption(messageBundle.getMessage("activateDialog.caption"))
                .withMessage(messageBundle.getMessage("activateDialog.msg"))
                .withActions(
                        new DialogAction(DialogAction.Type.YES, Action.Status.PRIMARY).withHandler(e -> {
                            bprocRuntimeService.activateProcessInstance(processInstanceDataDc.getItem().getId());
                            notifications.create().withCaption(messageBundle.getMessage("processInstanceActivated")).show();
                            // Same order as after suspending: reload first so that the button
                            // toggle reads the new flag.
                            reloadProcessInstanceData();
                            initActionButtons();
                        }),
                        new DialogAction(DialogAction.Type.NO, Action.Status.NORMAL)
                ).show();
    }

    @Subscribe("migrateBtn")
    protected void onMigrateBtnClick(Button.ClickEvent event) {
        // The dialog is built first so that its inputs can be set before it is shown.
        ProcessInstanceMigrationScreen processInstanceMigrationScreen = screenBuilders.screen(this)
                .withScreenClass(ProcessInstanceMigrationScreen.class)
                .withOpenMode(OpenMode.DIALOG)
                .build();

        // A new, unsaved definition entity carries only the id, key and version copied from the
        // instance. It is not loaded from the repository.
        ProcessDefinitionData processDefinitionData = metadata.create(ProcessDefinitionData.class);
        ProcessInstanceData processInstanceData = processInstanceDataDc.getItem();
        processDefinitionData.setId(processInstanceData.getProcessDefinitionId());
        processDefinitionData.setKey(processInstanceData.getProcessDefinitionKey());
        processDefinitionData.setVersion(processInstanceData.getProcessDefinitionVersion());
        processInstanceMigrationScreen.setProcessDefinitionData(processDefinitionData);
        processInstanceMigrationScreen.setProcessInstanceData(processInstanceData);

        processInstanceMigrationScreen.show();

        processInstanceMigrationScreen.addAfterCloseListener((afterCloseEvent) -> {
            // Only a commit close reloads the instance, with its definition field, tabs and diagram.
            if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                // onBeforeShow never reads its event argument, so passing null works here.
                onBeforeShow(null);
                notifications.create(Notifications.NotificationType.HUMANIZED).withCaption(messageBundle.getMessage("processInstanceMigrated")).show();
            }
        });
    }

    @Subscribe("relatedEntitiesTabsheet")
    private void onTabsheetSelectedTabChange(TabSheet.SelectedTabChangeEvent event) {
        TabSheet.Tab selectedTab = event.getSelectedTab();
        if ("diagramTab".equals(selectedTab.getName())) {
        }
    }
}
