/*
 * Edits one process variable's local value and writes it to its process execution. Before the
 * screen shows, it fills the type and entity lookups, shows the entity lookup only for entity
 * types, and places a value component from the factory into a box. Changing the type or the entity
 * clears the value and rebuilds that component, and edits in the component are copied into the
 * item. On commit, a custom delegate stores any new file descriptor and its uploaded file, then
 * sets the variable through the runtime service instead of a normal entity commit. setupForEditing
 * locks name, type and entity and, if called before showing, focuses the value component.
 */
package com.telsaria.addon.bproc.web.screens.processvariable;

import com.google.common.collect.Sets;
import com.telsaria.addon.bproc.entity.VariableInstanceData;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.chile.core.model.MetaClass;
import com.telsaria.cuba.core.entity.Entity;
import com.telsaria.cuba.core.entity.FileDescriptor;
import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.core.global.CommitContext;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.FileStorageException;
import com.telsaria.cuba.core.global.MessageTools;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.core.global.MetadataTools;
import com.telsaria.cuba.core.global.PersistenceHelper;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.Field;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.gui.upload.FileUploadingAPI;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

@UiController("bproc_VariableInstanceData.edit")
@UiDescriptor("variable-instance-data-edit.xml")
@EditedEntityContainer("variableInstanceDc")
@PrimaryEditorScreen(VariableInstanceData.class)
public class VariableInstanceDataEdit extends StandardEditor<VariableInstanceData> {

    /**
     * Holds one child at a time, either the value component or an info label; it is emptied on
     * every rebuild.
     */
    @Inject
    protected HBoxLayout valueComponentBox;

    @Inject
    protected BprocRuntimeService bprocRuntimeService;

    @Inject
    protected InstanceContainer<VariableInstanceData> variableInstanceDc;

    @Inject
    protected LookupField<String> typeNameLookup;

    @Inject
    protected LookupField<String> entityNameLookup;

    @Inject
    protected Metadata metadata;

    @Inject
    protected MessageTools messageTools;

    @Inject
    protected UiComponents uiComponents;

    @Inject
    protected TextField<String> nameField;

    @Inject
    protected MessageBundle messageBundle;

    /**
     * Set only by setupForEditing and read when the value component is built, to decide whether it
     * takes focus.
     */
    protected boolean isEditing = false;

    @Inject
    protected DataManager dataManager;
    @Inject
    protected FileUploadingAPI fileUploadingAPI;

    /**
     * Latest component built; the commit reads its uploaded file id, so it has to match the
     * current type.
     */
    private Field valueComponent;

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        // Order matters: visibility must be set before the value component is built, because the
        // build checks whether the entity lookup is visible.
        initTypeLookup();
        initEntityNameLookup();
        initFieldsVisibility();
        initValueComponent();
    }

    public void setupForEditing() {
        nameField.setEnabled(false);
        typeNameLookup.setEnabled(false);
        entityNameLookup.setEnabled(false);

        isEditing = true;
    }

    @Subscribe(id = "variableInstanceDc", target = Target.DATA_CONTAINER)
    protected void onVariableInstanceDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<VariableInstanceData> e) {
        // Only type changes are handled: the old value is cleared because it may not fit the new
        // type's component, and visibility is recomputed before the rebuild that depends on it.
        switch (e.getProperty()) {
            case "typeName":
                e.getItem().setValue(null);
                initFieldsVisibility();
                initValueComponent();
                break;
        }
    }

    protected void initTypeLookup() {
        // Every name offered here is a case in the factory's switch, so any choice produces a
        // component.
        typeNameLookup.setOptionsList(Arrays.asList("string", "long", "double", "boolean", "date", "file", "entity", "entity-list"));
    }

    protected void initEntityNameLookup() {
        MetadataTools metadataTools = metadata.getTools();
        // Only persistent, non-system entities are offered, keyed by caption plus name, so a class
        // sales_Order with caption Order shows as "Order (sales_Order)" and stores "sales_Order";
        // distinct drops repeated meta classes before toMap, which throws on duplicate keys.
        final Map<String, String> optionsMap = metadata.getClasses().stream()
                .filter(metaClass -> metadataTools.isPersistent(metaClass) && !metadataTools.isSystemLevel(metaClass))
                .distinct()
                .collect(Collectors.toMap(metaClass -> String.format("%s (%s)",
                        messageTools.getEntityCaption(metaClass), metaClass.getName()), MetaClass::getName));
        entityNameLookup.setOptionsMap(optionsMap);

        String entityName = variableInstanceDc.getItem().getTextValue();
        // The stored entity name is shown before the listener is added, so loading it does not
        // clear the value.
        entityNameLookup.setValue(entityName);
        entityNameLookup.addValueChangeListener(e -> {
            // A new entity choice drops the previous value, which belongs to the old entity,
            // stores the new name in the text value and rebuilds the component.
            variableInstanceDc.getItem().setValue(null);
            variableInstanceDc.getItem().setTextValue(e.getValue());
            initValueComponent();
        });
    }

    protected void initValueComponent() {
        valueComponentBox.removeAll();

        VariableInstanceData variableInstance = variableInstanceDc.getItem();
        // Until a type, and for an entity type the entity, is chosen the box stays empty.
        if (variableInstance.getTypeName() != null && !(entityNameLookup.isVisible() && variableInstance.getTextValue() == null)) {
            ProcessVariableComponentsFactory valueComponentsFactory = AppBeans.get(ProcessVariableComponentsFactory.class);
            valueComponent = valueComponentsFactory.createComponent(variableInstance);

            if (valueComponent != null) {
                valueComponent.setWidth("100%");
                valueComponent.setAlignment(Component.Alignment.MIDDLE_LEFT);

                // Edits flow from the component into the item so the commit sees them; the stored
                // value is then pushed into the component.
                valueComponent.addValueChangeListener(e ->
                        variableInstance.setValue(((HasValue.ValueChangeEvent) e).getValue())
                );
                valueComponent.setValue(variableInstance.getValue());

                valueComponentBox.add(valueComponent);
                // Focus is given only when an existing variable is edited, since then the value is
                // the only enabled input.
                if (isEditing && valueComponent instanceof Component.Focusable) {
                    ((Component.Focusable) valueComponent).focus();
                }
            } else {
                // Shown when the factory returns null for a type name it cannot handle.
                Label<String> infoLabel = uiComponents.create(Label.TYPE_DEFAULT);
                infoLabel.setAlignment(Component.Alignment.MIDDLE_LEFT);
                infoLabel.setValue(messageBundle.getMessage("cannotCreateEditComponent"));

                valueComponentBox.add(infoLabel);
            }
        }
    }

    protected void initFieldsVisibility() {
        String typeName = variableInstanceDc.getItem().getTypeName();
        entityNameLookup.setVisible("entity".equals(typeName) || "entity-list".equals(typeName));
    }

    @Install(target = Target.DATA_CONTEXT)
    protected Set<Entity> commitDelegate(CommitContext commitContext) {
        VariableInstanceData variableInstanceData = variableInstanceDc.getItem();
        Object value = variableInstanceData.getValue();
        // A file value refers to a descriptor, which has to be stored before the variable points
        // to it.
        if (value instanceof FileDescriptor) {
            saveFileDescriptorIfNeeded((FileDescriptor) value);
        }
        bprocRuntimeService.setVariableLocal(variableInstanceData.getExecutionId(), variableInstanceData.getName(),
                value);

        return Sets.newHashSet(new Entity[]{variableInstanceData});
    }

    private void saveFileDescriptorIfNeeded(FileDescriptor fd) {
        // Only new descriptors are committed; if the value came from an upload field, the
        // temporary uploaded file is then moved into file storage under that descriptor. A storage
        // failure is rethrown unchecked, which ends the commit.
        if (PersistenceHelper.isNew(fd)) {
            try {
                dataManager.commit(fd);

                if (valueComponent instanceof FileUploadField) {
                    fileUploadingAPI.putFileIntoStorage(((FileUploadField) valueComponent).getFileId(), fd);
                }
            } catch (FileStorageException e) {
                throw new RuntimeException("Cannot put file into storage", e);
            }
        }
    }
}
