/*
 * Table fragment that lists a model element's execution listeners and mirrors them into the
 * modeler. setParentModelElement binds the element's listener list to executionListenersDc, and
 * setModeler supplies the target; the handlers use both, so both must be set before the user edits
 * anything. Create and edit open ExecutionListenerEdit within the shared data context. Every add,
 * remove, replace or reorder rewrites all of the element's listener elements in the modeler from
 * the container's current items.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener;

import com.telsaria.addon.bproc.web.entities.model.ExecutionListenerModel;
import com.telsaria.addon.bproc.web.entities.model.HasBusinessId;
import com.telsaria.addon.bproc.web.entities.model.HasExecutionListeners;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateListenerCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveExtensionElementsCmd;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

@UiController("bproc_ExecutionListenersFragment")
@UiDescriptor("execution-listeners-fragment.xml")
public class ExecutionListenersFragment extends ScreenFragment {

    @Inject
    protected Table<ExecutionListenerModel> executionListenersTable;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected CollectionContainer<ExecutionListenerModel> executionListenersDc;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected DataContext dataContext;


    protected Modeler modeler;
    /**
     * Typed as HasBusinessId because only its business id is used after setup; it is assigned from
     * a HasExecutionListeners.
     */
    protected HasBusinessId parentModelElement;


    /**
     * Any other change type leaves the modeler unchanged.
     */
    @Subscribe(id = "executionListenersDc", target = Target.DATA_CONTAINER)
    protected void onExecutionListenersDcCollectionChange(CollectionContainer.CollectionChangeEvent<ExecutionListenerModel> event) {
        switch (event.getChangeType()) {
            case ADD_ITEMS:
            case REMOVE_ITEMS:
            case SET_ITEM:
                updateExecutionListenersInModeler();
                break;
        }
    }

    @Subscribe("executionListenersTable.create")
    protected void onExecutionListenersTableCreateActionPerformed(Action.ActionPerformedEvent event) {
        screenBuilders.editor(executionListenersTable)
                .newEntity()
                .withScreenClass(ExecutionListenerEdit.class)
                .withParentDataContext(dataContext)
                .build()
                .show();
    }

    @Subscribe("executionListenersTable.edit")
    protected void onExecutionListenersTableEditActionPerformed(Action.ActionPerformedEvent event) {
        screenBuilders.editor(executionListenersTable)
                .withScreenClass(ExecutionListenerEdit.class)
                .withParentDataContext(dataContext)
                .build()
                .show();
    }

    /**
     * Rewrites the whole list instead of patching it: it removes every flowable:ExecutionListener
     * extension element of the parent, then creates one element per item in container order, so
     * the modeler's order matches the table. Example: items A then B produce remove-all, create A,
     * create B.
     */
    protected void updateExecutionListenersInModeler() {
        modeler.removeExtensionElements(
                new RemoveExtensionElementsCmd(parentModelElement.getBusinessId(), "flowable:ExecutionListener")
        );

        executionListenersDc.getItems().forEach(executionListenerModel -> {
            // All four keys are always put, with null for any value the item lacks; HashMap
            // accepts null values.
            Map<String, Object> executionListenerProperties = new HashMap<>();
            executionListenerProperties.put("event", executionListenerModel.getEvent());
            executionListenerProperties.put("class", executionListenerModel.getClassName());
            executionListenerProperties.put("expression", executionListenerModel.getExpression());
            executionListenerProperties.put("delegateExpression", executionListenerModel.getDelegateExpression());
            List<Map<String, Object>> fields = new ArrayList<>();
            // A listener without fields sends an empty list, not null.
            if (executionListenerModel.getFields() != null) {
                fields = executionListenerModel.getFields().stream()
                        .map(fieldModel -> {
                            Map<String, Object> map = new HashMap<>();
                            map.put("name", fieldModel.getName());
                            map.put("string", fieldModel.getString());
                            map.put("stringValue", fieldModel.getStringValue());
                            map.put("expression", fieldModel.getExpression());
                            return map;
                        })
                        .collect(Collectors.toList());
            }

            // Each listener is created under the same parent business id, in the order forEach
            // visits the container items.
            modeler.createListener(new CreateListenerCmd(parentModelElement.getBusinessId(),
                    "flowable:ExecutionListener", executionListenerProperties, fields));
        });
    }

    /**
     * The rewrite is passed to the helper as a callback, so a move can carry the new order to the
     * modeler.
     */
    @Subscribe("executionListenersTable.moveUp")
    protected void onExecutionListenersTableMoveUpActionPerformed(Action.ActionPerformedEvent event) {
        modelerPropsPanelUiHelper.moveTableItemUp(executionListenersDc, executionListenersTable,
                this::updateExecutionListenersInModeler);
    }

    @Subscribe("executionListenersTable.moveDown")
    protected void onExecutionListenersTableMoveDownActionPerformed(Action.ActionPerformedEvent event) {
        modelerPropsPanelUiHelper.moveTableItemDown(executionListenersDc, executionListenersTable,
                this::updateExecutionListenersInModeler);
    }

    @Subscribe("executionListenersTable.remove")
    protected void onExecutionListenersTableRemove(Action.ActionPerformedEvent event) {
        // Removing from the mutable list raises a REMOVE_ITEMS change, which triggers the full
        // rewrite.
        executionListenersDc.getMutableItems().remove(executionListenersTable.getSingleSelected());
    }

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    /**
     * Binding the listener list here connects later container changes to this element.
     */
    public void setParentModelElement(HasExecutionListeners parentModelElement) {
        this.parentModelElement = parentModelElement;
        executionListenersDc.setItems(parentModelElement.getExecutionListeners());
    }
}
