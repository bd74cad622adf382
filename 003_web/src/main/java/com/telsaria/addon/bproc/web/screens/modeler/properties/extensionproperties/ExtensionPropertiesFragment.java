/*
 * Table fragment that keeps a model element's extension properties in step with the modeler, one
 * property at a time. setParentModelElement binds the element's property list to
 * extensionPropertiesDc, and setModeler supplies the target; the handlers use both fields. Added
 * and removed items become create-or-update and remove commands. Edits to an item's name or value
 * become create-or-update commands keyed by the old name. Create and edit open
 * ExtensionPropertyEdit within this fragment's data context.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.extensionproperties;

import com.telsaria.addon.bproc.web.entities.model.ExtensionPropertyModel;
import com.telsaria.addon.bproc.web.entities.model.HasExtensionProperties;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateExtensionPropertyCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveExtensionPropertyCmd;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.model.CollectionChangeType;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@UiController("bproc_ExtensionPropertiesFragment")
@UiDescriptor("extension-properties-fragment.xml")
public class ExtensionPropertiesFragment extends ScreenFragment {

    @Inject
    private Table<ExtensionPropertyModel> extensionPropertiesTable;
    @Inject
    private CollectionContainer<ExtensionPropertyModel> extensionPropertiesDc;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected DataContext dataContext;

    protected Modeler modeler;
    /**
     * Package-private, unlike the other fields; it is read by both change handlers to get the
     * business id.
     */
    HasExtensionProperties parentModelElement;

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    public void setParentModelElement(HasExtensionProperties parentModelElement) {
        this.parentModelElement = parentModelElement;
        extensionPropertiesDc.setItems(parentModelElement.getExtensionProperties());
    }

    @Subscribe(id = "extensionPropertiesDc", target = Target.DATA_CONTAINER)
    public void onExtensionPropertiesDcCollectionChange(CollectionContainer.CollectionChangeEvent<ExtensionPropertyModel> event) {
        // Only add and remove are forwarded, and other change types are ignored. Only the first
        // changed item is read.
        if (event.getChangeType() == CollectionChangeType.ADD_ITEMS
                || event.getChangeType() == CollectionChangeType.REMOVE_ITEMS) {
            ExtensionPropertyModel extensionProperty = event.getChanges().iterator().next();
            switch (event.getChangeType()) {
                case ADD_ITEMS:
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("name", extensionProperty.getName());
                    properties.put("value", extensionProperty.getValue());
                    // The command is keyed by the property's name and carries its name and value;
                    // the trailing true is passed only on this add path.
                    modeler.createOrUpdateExtensionProperty(
                            new CreateOrUpdateExtensionPropertyCmd(parentModelElement.getBusinessId(),
                            extensionProperty.getName(), properties, true)
                    );
                    break;
                case REMOVE_ITEMS:
                    // The modeler entry is identified by the parent business id and the property
                    // name alone.
                    modeler.removeExtensionProperty(
                            new RemoveExtensionPropertyCmd(parentModelElement.getBusinessId(), extensionProperty.getName())
                    );
                    break;
            }
        }
    }

    @Subscribe(id = "extensionPropertiesDc", target = Target.DATA_CONTAINER)
    public void onExtensionPropertiesDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<ExtensionPropertyModel> event) {
        ExtensionPropertyModel extensionProperty = event.getItem();
        // On a rename the old name is the key, so the existing entry is found and given the new
        // name. Example: renaming timeout to limit sends key timeout with name limit, while a
        // value change uses the current name as the key.
        String propertyName = "name".equals(event.getProperty()) ? (String) event.getPrevValue() : extensionProperty.getName();
        Map<String, Object> properties = new HashMap<>();
        properties.put("name", extensionProperty.getName());
        properties.put("value", extensionProperty.getValue());
        modeler.createOrUpdateExtensionProperty(
                new CreateOrUpdateExtensionPropertyCmd(parentModelElement.getBusinessId(),
                propertyName, properties)
        );
    }

    /**
     * Passing the parent data context keeps the new entity inside this fragment's data context.
     */
    @Subscribe("extensionPropertiesTable.create")
    public void onExtensionPropertiesTableCreate(Action.ActionPerformedEvent event) {
        screenBuilders.editor(extensionPropertiesTable)
                .newEntity()
                .withScreenClass(ExtensionPropertyEdit.class)
                .withParentDataContext(dataContext)
                .build()
                .show();
    }

    /**
     * Edits the table's selected property in the same editor, also within this fragment's data
     * context.
     */
    @Subscribe("extensionPropertiesTable.edit")
    public void onExtensionPropertiesTableEdit(Action.ActionPerformedEvent event) {
        screenBuilders.editor(extensionPropertiesTable)
                .withScreenClass(ExtensionPropertyEdit.class)
                .withParentDataContext(dataContext)
                .build()
                .show();
    }
}
