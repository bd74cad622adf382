/*
 * Fills the history tabs of a process instance: tasks, activity instances, DMN decision executions
 * and historic variables. Each is queried by the instance id and placed in its collection
 * container. It also adds generated table columns that show assignees and variable values as text.
 * Every loader reads the stored instance, so setProcessInstanceData is the entry point that drives
 * all loading. Variable loading copes with values whose classes cannot be resolved here by falling
 * back to per-variable loading and string forms. The decision table's edit action opens the
 * details dialog for the selected execution.
 */
package com.telsaria.addon.bproc.web.screens.processinstance.historyfragment;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.DmnHistoricDecisionExecutionData;
import com.telsaria.addon.bproc.entity.HistoricActivityInstanceData;
import com.telsaria.addon.bproc.entity.HistoricVariableInstanceData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.service.BprocDmnHistoricService;
import com.telsaria.addon.bproc.service.BprocHistoricService;
import com.telsaria.addon.bproc.service.ProcessInstanceEditVariableService;
import com.telsaria.addon.bproc.web.screens.processinstance.decisiondetails.DecisionDetailsScreen;
import com.telsaria.addon.bproc.web.services.ScreenUiHelper;
import com.telsaria.cuba.core.entity.Entity;
import com.telsaria.cuba.core.global.MetadataTools;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UiController("bproc_ProcessInstanceEditHistoryFragment")
@UiDescriptor("process-instance-edit-history-fragment.xml")
public class ProcessInstanceEditHistoryFragment extends ScreenFragment {

    private static final Logger log = LoggerFactory.getLogger(ProcessInstanceEditHistoryFragment.class);
    @Inject
    protected CollectionContainer<TaskData> tasksDc;
    @Inject
    protected CollectionContainer<HistoricActivityInstanceData> historicActivityInstancesDc;
    @Inject
    protected CollectionContainer<HistoricVariableInstanceData> historicVariableInstancesDc;

    /**
     * Set only by setProcessInstanceData; every fill method reads its id, so until then it is
     * null.
     */
    protected ProcessInstanceData processInstanceData;
    @Inject
    protected BprocHistoricService bprocHistoricService;
    @Inject
    protected ProcessInstanceEditVariableService processInstanceEditVariableService;
    @Inject
    protected TabSheet tabsheet;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected ScreenUiHelper screenUiHelper;
    @Inject
    protected Table<TaskData> tasksTable;
    @Inject
    protected Table<HistoricActivityInstanceData> historicActivityInstancesTable;
    @Inject
    protected Table<HistoricVariableInstanceData> historicVariableInstancesTable;
    @Inject
    protected MetadataTools metadataTools;
    @Inject
    protected CollectionContainer<DmnHistoricDecisionExecutionData> dmnHistoricDecisionExecutionsDc;
    @Inject
    protected BprocDmnHistoricService bprocDmnHistoricService;
    @Inject
    protected Table<DmnHistoricDecisionExecutionData> dmnHistoricDecisionExecutionsTable;
    @Inject
    protected ScreenBuilders screenBuilders;

    /**
     * Stores the instance, then replaces the items of all four containers and registers the
     * generated columns for the task, activity and variable tables.
     */
    public void setProcessInstanceData(ProcessInstanceData processInstanceData) {
        this.processInstanceData = processInstanceData;
        fillTaskDc();
        fillHistoricActivityInstancesDc();
        initTasksTable();
        fillDmnHistoricDecisionExecutionsDc();
        initHistoricActivityInstancesTable();
        fillHistoricVariableInstancesDc();
        initHistoricVariableInstancesTable();
    }

    /**
     * Tasks are sorted newest first by start time of the historic task instance.
     */
    protected void fillTaskDc() {
        List<TaskData> tasks = bprocHistoricService.createHistoricTaskDataQuery()
                .processInstanceId(processInstanceData.getId())
                .orderByHistoricTaskInstanceStartTime().desc()
                .list();
        tasksDc.setItems(tasks);
    }

    /**
     * Activity instances are sorted newest first by start time, the same as the tasks.
     */
    protected void fillHistoricActivityInstancesDc() {
        List<HistoricActivityInstanceData> historicActivityInstances = bprocHistoricService.createHistoricActivityInstanceDataQuery()
                .processInstanceId(processInstanceData.getId())
                .orderByHistoricActivityInstanceStartTime().desc()
                .list();
        historicActivityInstancesDc.setItems(historicActivityInstances);
    }

    protected void fillHistoricVariableInstancesDc() {
        String processInstanceId = processInstanceData.getId();
        List<HistoricVariableInstanceData> historicVariableInstances;
        // A bulk query that deserializes every value fails as a whole if any one value's class is
        // missing, which is why it is guarded.
        try {
            historicVariableInstances = bprocHistoricService.createHistoricVariableInstanceDataQuery()
                    .processInstanceId(processInstanceId)
                    .list();
        } catch (Exception e) {
            // Logged only at debug level because the class-not-found case below is recovered from.
            log.debug("Unable to get historicVariableInstances for processInstanceId {} due to {}",
                          processInstanceId, e.getMessage());
                // a variable class is not available here, so values are loaded one by one
                if (ExceptionUtils.indexOfThrowable(e, ClassNotFoundException.class) >= 0) {
                    // indexOfThrowable searches the whole cause chain, so a ClassNotFoundException
                    // wrapped at any depth triggers the fallback. Any other failure is rethrown
                    // unchanged.
                    historicVariableInstances = getHistoricVariableInstanceDataSilently(processInstanceId);
                } else {
                    throw e;
                }
        }
        historicVariableInstancesDc.setItems(historicVariableInstances);
    }

    /**
     * Fetches the variables with empty values, then fills each value with its own call. Only a
     * variable whose class is missing falls back to its string form, so one bad variable does not
     * block the others. For example, with three variables where only the second one's class is
     * missing, the first and third get typed values and the second gets a string.
     */
    protected List<HistoricVariableInstanceData> getHistoricVariableInstanceDataSilently(String processInstanceId) {
        List<HistoricVariableInstanceData> historicVariableInstances = processInstanceEditVariableService.getHistoricVariableInstancesWithNotFilledValue(processInstanceId);
        for (HistoricVariableInstanceData historicVariableInstance: historicVariableInstances) {
            try {
                historicVariableInstance.setValue(processInstanceEditVariableService.getHistoricVariableValue(processInstanceId, historicVariableInstance.getVariableName()));
            } catch (Exception exception) {
                if (ExceptionUtils.indexOfThrowable(exception, ClassNotFoundException.class) >= 0) {
                    log.debug("Unable to get value of variable {} due to {}",historicVariableInstance.getVariableName(), exception.getMessage());
                    historicVariableInstance.setValue(processInstanceEditVariableService.getHistoricVariableValueAsString(processInstanceId, historicVariableInstance.getVariableName()));
                } else {
                    // Any failure not caused by a missing class aborts the whole list and
                    // propagates to the caller.
                    throw exception;
                }
            }
        }
        return historicVariableInstances;
    }

    protected void fillDmnHistoricDecisionExecutionsDc() {
        // Decision executions are filtered by instance id with the process instance's id. No order
        // is requested, so rows appear in the order the query returns them.
        List<DmnHistoricDecisionExecutionData> dmnHistoricDecisionExecutions = bprocDmnHistoricService.createDmnHistoricDecisionExecutionDataQuery()
                .instanceId(processInstanceData.getId())
                .list();
        dmnHistoricDecisionExecutionsDc.setItems(dmnHistoricDecisionExecutions);
    }

    protected void initTasksTable() {
        tasksTable.addGeneratedColumn("assignee", entity -> {
            String assignee = entity.getAssignee();
            // A null or empty assignee is shown as it is; only a non-empty id is turned into a
            // caption by the helper.
            if (!Strings.isNullOrEmpty(entity.getAssignee())) {
                assignee = screenUiHelper.getTableColumnAssigneeCaption(assignee);
            }
            return new Table.PlainTextCell(assignee);
        });
    }

    protected void initHistoricActivityInstancesTable() {
        // Same assignee rendering as the tasks table, applied to activity instances.
        historicActivityInstancesTable.addGeneratedColumn("assignee", entity -> {
            String assignee = entity.getAssignee();
            if (!Strings.isNullOrEmpty(entity.getAssignee())) {
                assignee = screenUiHelper.getTableColumnAssigneeCaption(assignee);
            }
            return new Table.PlainTextCell(assignee);
        });
    }

    protected void initHistoricVariableInstancesTable() {
        // Chooses the text by variable type name. "entity" shows the instance name and
        // "entity-list" joins the instance names with ", ", so two entities named A and B give "A,
        // B". Any other type shows toString. A null value gives an empty cell. Values filled by
        // the string fallback fall through to toString unless their type name is entity or
        // entity-list.
        historicVariableInstancesTable.addGeneratedColumn("value", (HistoricVariableInstanceData variableInstance) -> {
            switch (variableInstance.getVariableTypeName()) {
                case "entity":
                    Entity entity = (Entity) variableInstance.getValue();
                    return new Table.PlainTextCell(entity != null ? metadataTools.getInstanceName(entity) : null);
                case "entity-list":
                    List<Entity> entityList = (List<Entity>) variableInstance.getValue();
                    return new Table.PlainTextCell(entityList != null
                            ? entityList.stream()
                            .map(metadataTools::getInstanceName)
                            .collect(Collectors.joining(", ")) : null);
                default:
                    return new Table.PlainTextCell(variableInstance.getValue() != null
                            ? variableInstance.getValue().toString() : null);
            }
        });
    }

    @Subscribe("dmnHistoricDecisionExecutionsTable.edit")
    protected void onDmnHistoricDecisionExecutionsTableEdit(Action.ActionPerformedEvent event) {
        // The editor is built for the table's selected execution and opened as a dialog. The
        // details screen then reformats that execution's JSON before it is shown.
        DecisionDetailsScreen decisionDetailsScreen = screenBuilders.editor(dmnHistoricDecisionExecutionsTable)
                .withScreenClass(DecisionDetailsScreen.class)
                .withOpenMode(OpenMode.DIALOG)
                .build();
        decisionDetailsScreen.show();
    }
}
