/*
 * Editor for a form outcome: on show it fills the icon lookup and, for a new outcome with neither
 * business id nor caption, derives the caption from the first non-empty business id typed. The
 * automaticCaptionUpdate flag is shared between the show handler and the container listener, and
 * any caption change turns it off, so a caption the user typed is not overwritten. The create
 * action of the params table adds a fresh parameter straight to the nested collection without
 * opening an editor.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.formoutcome;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.entities.model.FormOutcomeModel;
import com.telsaria.addon.bproc.web.entities.model.OutcomeParamModel;
import com.telsaria.addon.bproc.web.services.BprocStringUtils;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.VBoxLayout;
import com.telsaria.cuba.gui.icons.CubaIcon;
import com.telsaria.cuba.gui.model.CollectionPropertyContainer;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

@UiController("bproc_FormOutcomeEdit")
@UiDescriptor("form-outcome-edit.xml")
@EditedEntityContainer("formOutcomeDc")
@PrimaryEditorScreen(FormOutcomeModel.class)
public class FormOutcomeEdit extends StandardEditor<FormOutcomeModel> {

    @Inject
    protected LookupField<String> iconLookup;

    @Inject
    protected InstanceContainer<FormOutcomeModel> formOutcomeDc;

    @Inject
    protected BprocStringUtils bprocStringUtils;

    @Inject
    protected CollectionPropertyContainer<OutcomeParamModel> paramsDc;

    @Inject
    protected Metadata metadata;

    @Inject
    protected VBoxLayout paramsBox;

    /**
     * Set to true only by initAutomaticCaptionUpdate; once the listener clears it, nothing in this
     * screen sets it back.
     */
    boolean automaticCaptionUpdate = false;

    /**
     * Lets the opener hide the whole parameters section.
     */
    public void setParamsVisible(boolean value) {
        paramsBox.setVisible(value);
    }

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        initIconLookup();
        FormOutcomeModel outcome = getEditedEntity();
        // Automatic captions apply only when both fields are empty; an outcome with either one
        // filled keeps its caption untouched.
        if (Strings.isNullOrEmpty(outcome.getBusinessId()) && Strings.isNullOrEmpty(outcome.getCaption())) {
            initAutomaticCaptionUpdate();
        }
    }

    protected void initAutomaticCaptionUpdate() {
        automaticCaptionUpdate = true;
        // The listener stays registered after the flag is cleared and from then on ignores every
        // event.
        formOutcomeDc.addItemPropertyChangeListener(e -> {
            if (automaticCaptionUpdate && "businessId".equals(e.getProperty())
                    && !Strings.isNullOrEmpty((String) e.getValue())) {

                getEditedEntity().setCaption(bprocStringUtils.camelCaseToWords((String) e.getValue()));
                // Cleared after the first fill, so later business id edits leave the caption as it
                // is.
                this.automaticCaptionUpdate = false;
            }
            if ("caption".equals(e.getProperty())) {
                automaticCaptionUpdate = false;
            }
        });
    }

    protected void initIconLookup() {
        // A TreeMap keeps the options sorted by displayed caption; icons whose stripped captions
        // match collapse into one entry, and the last one put wins.
        Map<String, String> optionsMap = new TreeMap<>();
        for (CubaIcon cubaIcon : CubaIcon.values()) {
            // Example: a source "font-icon:CHECK" is shown as "CHECK" while the stored value stays
            // "font-icon:CHECK"; a source without that prefix is shown unchanged.
            String caption = cubaIcon.source().startsWith("font-icon:") ?
                    cubaIcon.source().substring("font-icon:".length()) : cubaIcon.source();
            optionsMap.put(caption, cubaIcon.source());
        }

        iconLookup.setOptionsMap(optionsMap);
        // The option value is the icon source itself, so each option is drawn with its own icon.
        iconLookup.setOptionIconProvider(iconName -> iconName);
    }

    @Subscribe("paramsTable.create")
    protected void onParamsTableCreate(Action.ActionPerformedEvent event) {
        OutcomeParamModel param = metadata.create(OutcomeParamModel.class);
        paramsDc.getMutableItems().add(param);
    }

}
