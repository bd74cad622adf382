/*
 * Edits one ContentStorage entity through the contentStorageDc container, with data loaded before
 * showing. All behavior comes from the base editor and its XML descriptor.
 */
package com.telsaria.addon.bproc.web.screens.contentstorage;

import com.telsaria.addon.bproc.entity.ContentStorage;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.LoadDataBeforeShow;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

@UiController("bproc_ContentStorage.edit")
@UiDescriptor("content-storage-edit.xml")
@EditedEntityContainer("contentStorageDc")
@LoadDataBeforeShow
public class ContentStorageEdit extends StandardEditor<ContentStorage> {
}
