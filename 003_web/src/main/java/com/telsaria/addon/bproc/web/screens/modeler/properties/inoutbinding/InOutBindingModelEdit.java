/*
 * Editor for an in/out binding that maps a source name to a target name, offering as options the
 * names found in the BPMN XML of the source and of the target process. The opener sets each
 * process XML before show; a null or empty XML leaves that lookup's options as the descriptor
 * defines them. Names missing from a list can still be typed, and they are written straight to the
 * binding's source or target.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.inoutbinding;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.addon.bproc.web.entities.model.InOutBindingModel;
import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.inject.Inject;

@UiController("bproc_InOutBindingModel.edit")
@UiDescriptor("in-out-binding-model-edit.xml")
@PrimaryEditorScreen(InOutBindingModel.class)
@EditedEntityContainer("inOutBindingModelDc")
public class InOutBindingModelEdit extends StandardEditor<InOutBindingModel> {

    @Inject
    protected LookupField<String> sourceLookup;

    @Inject
    protected LookupField<String> targetLookup;

    @Inject
    protected BpmnXmlParser bpmnXmlParser;

    /**
     * Used only to build the lookup options in onBeforeShow; setting them after show has no
     * effect.
     */
    protected String sourceProcessBpmnXml;
    protected String targetProcessBpmnXml;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // Each lookup is filled on its own, so one process may be known while the other is not.
        if (!Strings.isNullOrEmpty(sourceProcessBpmnXml)) {
            sourceLookup.setOptionsList(extractProcessFieldsAndVariablesNames(sourceProcessBpmnXml));
        }

        if (!Strings.isNullOrEmpty(targetProcessBpmnXml)) {
            targetLookup.setOptionsList(extractProcessFieldsAndVariablesNames(targetProcessBpmnXml));
        }
    }

    @Install(to = "sourceLookup", subject = "newOptionHandler")
    protected void sourceLookupNewOptionHandler(String option) {
        // A typed option outside the extracted list becomes the binding's source unchanged.
        getEditedEntity().setSource(option);
    }

    @Install(to = "targetLookup", subject = "newOptionHandler")
    protected void targetLookupNewOptionHandler(String option) {
        getEditedEntity().setTarget(option);
    }

    public void setSourceProcessBpmnXml(String sourceProcessBpmnXml) {
        this.sourceProcessBpmnXml = sourceProcessBpmnXml;
    }

    public void setTargetProcessBpmnXml(String targetProcessBpmnXml) {
        this.targetProcessBpmnXml = targetProcessBpmnXml;
    }

    /**
     * Used for both the source and the target XML. Form field business
     * ids and start-event variable names are merged into one sorted list without duplicates. For
     * example, fields {b, a} and variables {a, c} give [a, b, c].
     */
    protected List<String> extractProcessFieldsAndVariablesNames(String bpmnXml) {
        // The TreeSet sorts the field ids and drops repeats among them.
        Set<String> variableNames = bpmnXmlParser.getFormFields(bpmnXml).stream()
                .map(FormFieldModel::getBusinessId)
                .collect(Collectors.toCollection(TreeSet::new));
        // An unordered set is enough here, because adding it to the TreeSet below sorts it and
        // removes names already present among the fields.
        Set<String> processVariableNames = bpmnXmlParser.getProcessVariablesFromStartEvents(bpmnXml)
                .stream()
                .map(ProcessVariableModel::getName)
                .collect(Collectors.toSet());

        variableNames.addAll(processVariableNames);

        // Copied into a list because the lookup takes its options as a List.
        return new ArrayList<>(variableNames);
    }
}
