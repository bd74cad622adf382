/*
 * Standard editor for a single extension property, with its layout in extension-property-edit.xml
 * and the edited entity held in extensionPropertyModelDc; ExtensionPropertiesFragment opens it for
 * both create and edit.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.extensionproperties;

import com.telsaria.addon.bproc.web.entities.model.ExtensionPropertyModel;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.LoadDataBeforeShow;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

@UiController("bproc_ExtensionPropertyModel.edit")
@UiDescriptor("extension-property-edit.xml")
@EditedEntityContainer("extensionPropertyModelDc")
@PrimaryEditorScreen(ExtensionPropertyModel.class)
@LoadDataBeforeShow
public class ExtensionPropertyEdit extends StandardEditor<ExtensionPropertyModel> {
}
