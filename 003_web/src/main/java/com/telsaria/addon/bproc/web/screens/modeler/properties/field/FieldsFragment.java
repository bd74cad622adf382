/*
 * Shows the list of field entries and opens FieldEdit to create or edit them. The fragment's data
 * context is passed as the parent context, so the editor's changes go into that context.
 * initForDelegateClassInfo replaces the list with one empty field per expression field name of the
 * matching delegate class.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.field;

import com.telsaria.addon.bproc.service.DelegateClassInfo;
import com.telsaria.addon.bproc.web.entities.model.FieldModel;
import com.telsaria.cuba.core.entity.BaseEntityInternalAccess;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.List;

import javax.inject.Inject;

@UiController("bproc_FieldsFragment")
@UiDescriptor("fields-fragment.xml")
public class FieldsFragment extends ScreenFragment {

    @Inject
    protected Table<FieldModel> fieldsTable;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected DataContext dataContext;
    @Inject
    protected CollectionContainer<FieldModel> fieldsDc;
    @Inject
    protected Metadata metadata;

    @Subscribe("fieldsTable.create")
    protected void onFieldsTableCreate(Action.ActionPerformedEvent event) {
        // The new entity is created inside the editor and handed back through the parent data
        // context.
        FieldEdit fieldEdit = screenBuilders.editor(fieldsTable)
                .withScreenClass(FieldEdit.class)
                .newEntity()
                .withParentDataContext(dataContext)
                .build();
        fieldEdit.show();
    }

    @Subscribe("fieldsTable.edit")
    protected void onFieldsTableEdit(Action.ActionPerformedEvent event) {
        FieldModel fieldModel = fieldsTable.getSingleSelected();
        // Marks the selected entity as new before it is edited; FieldEdit resets this flag in
        // onBeforeShow.
        BaseEntityInternalAccess.setNew(fieldModel, true);
        FieldEdit fieldEdit = screenBuilders.editor(fieldsTable)
                .editEntity(fieldModel)
                .withScreenClass(FieldEdit.class)
                .withParentDataContext(dataContext)
                .build();
        fieldEdit.show();
    }

    public void initForDelegateClassInfo(List<DelegateClassInfo> delegateClassInfoList, String delegateClassName) {
        // Picks any one entry whose class name matches. If none match, the current list is left
        // untouched.
        delegateClassInfoList.stream()
                .filter(delegateClassInfo -> delegateClassName.equals(delegateClassInfo.getClassName()))
                .findAny()
                .ifPresent(delegateClassInfo -> {
                    // clear existing entities
                    fieldsDc.getMutableItems().clear();

                    for (String expressionFieldName : delegateClassInfo.getExpressionFieldNames()) {
                        // Merging registers the new entity with the data context, and the returned
                        // instance is the one added. Only the name is set, so FieldEdit opens it
                        // with the "string" type.
                        FieldModel fieldModel = dataContext.merge(metadata.create(FieldModel.class));
                        fieldModel.setName(expressionFieldName);
                        fieldsDc.getMutableItems().add(fieldModel);
                    }
                });
    }
}
