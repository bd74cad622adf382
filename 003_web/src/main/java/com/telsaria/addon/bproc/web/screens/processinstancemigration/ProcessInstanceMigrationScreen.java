/*
 * Moves one process instance to another version of its definition. The caller must set both the
 * definition and the instance before the screen is shown. onBeforeShow reads the definition to
 * fill the source field and the list of target versions, and the migrate button reads the instance
 * id. A click without a target shows a tray notice; otherwise the chosen mode decides which
 * migration service call runs, and only a run without errors closes the screen with the commit
 * action.
 */
package com.telsaria.addon.bproc.web.screens.processinstancemigration;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.ProcessInstanceMigrationMode;
import com.telsaria.addon.bproc.service.ProcessInstanceMigrationService;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Migrates one process instance to another version of its process definition. The standard mode
 * validates the migration first and migrates only when nothing is found; the simple mode migrates
 * to the version at once.
 */
@UiController("bproc_ProcessInstanceMigrationScreen")
@UiDescriptor("process-instance-migration-screen.xml")
public class ProcessInstanceMigrationScreen extends Screen {

    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected ProcessInstanceMigrationService processInstanceMigrationService;
    @Inject
    protected TextField<String> sourceProcessDefinitionField;
    @Inject
    protected LookupField<ProcessInstanceMigrationMode> migrationModeLookup;
    @Inject
    protected LookupField<ProcessDefinitionData> targetProcessDefinitionLookup;
    @Inject
    protected Notifications notifications;
    @Inject
    protected MessageBundle messageBundle;

    /**
     * Both stay null until their setters are called; a null definition fails in onBeforeShow and a
     * null instance fails on migrate.
     */
    protected ProcessDefinitionData processDefinitionData;
    protected ProcessInstanceData processInstanceData;

    public void setProcessDefinitionData(ProcessDefinitionData processDefinitionData) {
        this.processDefinitionData = processDefinitionData;
    }

    public void setProcessInstanceData(ProcessInstanceData processInstanceData) {
        this.processInstanceData = processInstanceData;
    }

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // For key "order" at version 3 the field reads "order (ver. 3)".
        sourceProcessDefinitionField.setValue(processDefinitionData.getKey() + " (ver. " + processDefinitionData.getVersion() + ")");

        // LinkedHashMap keeps insertion order, so the standard mode is listed before the simple
        // one; the captions come from the message bundle and serve as the map keys.
        Map<String, ProcessInstanceMigrationMode> modesMap = new LinkedHashMap<>();
        modesMap.put(messageBundle.getMessage("standardMode"), ProcessInstanceMigrationMode.STANDARD);
        modesMap.put(messageBundle.getMessage("simpleMode"), ProcessInstanceMigrationMode.SIMPLE);
        migrationModeLookup.setOptionsMap(modesMap);
        migrationModeLookup.setValue(ProcessInstanceMigrationMode.STANDARD);

        // The targets are the other versions of the same key.
        Map<String, ProcessDefinitionData> targetsMap = new LinkedHashMap<>();
        List<ProcessDefinitionData> processDefinitions = bprocRepositoryService.createProcessDefinitionDataQuery()
                .processDefinitionKey(processDefinitionData.getKey())
                .orderByProcessDefinitionVersion().asc()
                .list();
        // With versions 1, 2 and 3 and the current definition at version 2, the loop offers
        // versions 1 and 3, so older versions are targets too; a key with a single version leaves
        // the lookup empty.
        for (ProcessDefinitionData processDefinition : processDefinitions) {
            if (!processDefinition.getId().equals(processDefinitionData.getId())) {
                targetsMap.put(messageBundle.formatMessage("versionOption", processDefinition.getVersion()), processDefinition);
            }
        }
        targetProcessDefinitionLookup.setOptionsMap(targetsMap);
    }

    @Subscribe("migrateBtn")
    protected void onMigrateBtnClick(Button.ClickEvent event) {
        ProcessDefinitionData target = targetProcessDefinitionLookup.getValue();
        if (target == null) {
            notifications.create(Notifications.NotificationType.TRAY).withCaption(messageBundle.getMessage("selectTargetVersion")).show();
            return;
        }
        // Simple mode passes the target version number, while the standard calls take the target
        // definition id first and the instance id second.
        if (migrationModeLookup.getValue() == ProcessInstanceMigrationMode.SIMPLE) {
            processInstanceMigrationService.simpleMigrateSingleProcessInstance(processInstanceData.getId(), target.getVersion());
        } else {
            List<String> validationMessages = processInstanceMigrationService.validateMigrationOfSingleProcessInstance(target.getId(),
                    processInstanceData.getId());
            // Two messages "a" and "b" are shown as the single text "a; b", and nothing is
            // migrated.
            if (!validationMessages.isEmpty()) {
                notifications.create(Notifications.NotificationType.ERROR)
                        .withCaption(messageBundle.formatMessage("migrationNotValid", String.join("; ", validationMessages)))
                        .show();
                return;
            }
            processInstanceMigrationService.migrateSingleProcessInstance(target.getId(), processInstanceData.getId());
        }
        // Not reached if a service call throws, so the screen then stays open.
        close(WINDOW_COMMIT_AND_CLOSE_ACTION);
    }

    @Subscribe("cancelBtn")
    protected void onCancelBtnClick(Button.ClickEvent event) {
        // Closes without calling any migration service.
        close(WINDOW_CLOSE_ACTION);
    }
}
