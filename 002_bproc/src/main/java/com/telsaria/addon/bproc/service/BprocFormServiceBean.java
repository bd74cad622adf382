/*
 * Builds FormData for a start event or a user task from the FormData extension element in the
 * deployed BPMN model. getStartFormData and getTaskFormData locate the flow element, and both then
 * go through createFormData, which copies attributes and child elements into FormData, FormField,
 * FormOutcome and FormParam objects. Only getTaskFormData fills in field values, taking them from
 * the task's variables. Both return null when the element has no FormData extension.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ProcessFormFieldEnumValue;
import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.form.FormField;
import com.telsaria.addon.bproc.form.FormOutcome;
import com.telsaria.addon.bproc.form.FormParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.ExtensionElement;
import org.flowable.bpmn.model.FlowElement;
import org.flowable.engine.ProcessEngine;
import org.flowable.engine.ProcessEngines;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.TaskService;
import org.flowable.task.api.Task;
import org.springframework.stereotype.Service;

/**
 * Reads the bproc:FormData extension element of a start event or a user task (README, "BPMN
 * extension elements").
 */
@Service(BprocFormService.NAME)
public class BprocFormServiceBean implements BprocFormService {

    @Nullable
    @Override
    public FormData getStartFormData(String processDefinitionId) {
        RepositoryService repositoryService = ProcessEngines.getDefaultProcessEngine().getRepositoryService();
        BpmnModel bpmnModel = repositoryService.getBpmnModel(processDefinitionId);
        // The model is fetched by definition id, but the process inside it is found by the
        // definition's key, which is the process element's id in the model.
        String processKey = repositoryService.getProcessDefinition(processDefinitionId).getKey();
        // The initial flow element is the element the process starts from, so its FormData is the
        // start form.
        return createFormData(bpmnModel.getProcessById(processKey).getInitialFlowElement());
    }

    @Nullable
    @Override
    public FormData getTaskFormData(String taskId) {
        ProcessEngine engine = ProcessEngines.getDefaultProcessEngine();
        TaskService taskService = engine.getTaskService();
        // The task is looked up among running tasks by id; its task definition key is the user
        // task's element id in the model.
        Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
        BpmnModel bpmnModel = engine.getRepositoryService().getBpmnModel(task.getProcessDefinitionId());
        FormData formData = createFormData(bpmnModel.getFlowElement(task.getTaskDefinitionKey()));
        if (formData != null) {
            // fields show the current values of the variables they fill
            Map<String, Object> variables = taskService.getVariables(taskId);
            for (FormField formField : formData.getFields()) {
                // Field ids are matched to variable names, so a field with no matching variable
                // gets null.
                formField.setValue(variables.get(formField.getId()));
            }
        }
        return formData;
    }

    @Nullable
    protected FormData createFormData(FlowElement flowElement) {
        // Extension elements are keyed by name. Only the first FormData element is used and any
        // further ones are ignored.
        List<ExtensionElement> formDataElements = flowElement.getExtensionElements().get("FormData");
        if (formDataElements == null || formDataElements.isEmpty()) {
            return null;
        }
        ExtensionElement formDataElement = formDataElements.get(0);
        FormData formData = new FormData();
        // Attributes are read with no namespace, and an absent attribute leaves the property null.
        formData.setType(formDataElement.getAttributeValue(null, "type"));
        formData.setOpenMode(formDataElement.getAttributeValue(null, "openMode"));
        formData.setScreenId(formDataElement.getAttributeValue(null, "screenId"));
        formData.setBusinessKey(formDataElement.getAttributeValue(null, "businessKey"));

        List<FormField> fields = new ArrayList<>();
        for (ExtensionElement fieldElement : getChildElements(formDataElement, "FormField")) {
            FormField formField = new FormField();
            formField.setId(fieldElement.getAttributeValue(null, "id"));
            formField.setCaption(fieldElement.getAttributeValue(null, "caption"));
            formField.setType(fieldElement.getAttributeValue(null, "type"));
            // Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
            // other value makes the field non-editable and not required.
            formField.setEditable(Boolean.parseBoolean(fieldElement.getAttributeValue(null, "editable")));
            formField.setRequired(Boolean.parseBoolean(fieldElement.getAttributeValue(null, "required")));
            Map<String, String> propertiesMap = new HashMap<>();
            for (ExtensionElement propertyElement : getChildElements(fieldElement, "FormFieldProperty")) {
                // A repeated property name keeps the last value: two FormFieldProperty elements
                // named width with values 100 and 200 leave width=200.
                propertiesMap.put(propertyElement.getAttributeValue(null, "name"), propertyElement.getAttributeValue(null, "value"));
            }
            formField.setPropertiesMap(propertiesMap);
            // Enum values, outcomes and params keep the order of their child elements, and each is
            // an empty list, never null, when there are none.
            List<ProcessFormFieldEnumValue> enumValues = new ArrayList<>();
            for (ExtensionElement enumValueElement : getChildElements(fieldElement, "FormFieldEnumValue")) {
                ProcessFormFieldEnumValue enumValue = new ProcessFormFieldEnumValue();
                enumValue.setValue(enumValueElement.getAttributeValue(null, "value"));
                enumValue.setCaption(enumValueElement.getAttributeValue(null, "caption"));
                enumValues.add(enumValue);
            }
            formField.setEnumValues(enumValues);
            fields.add(formField);
        }
        formData.setFields(fields);

        List<FormOutcome> outcomes = new ArrayList<>();
        for (ExtensionElement outcomeElement : getChildElements(formDataElement, "FormOutcome")) {
            FormOutcome formOutcome = new FormOutcome();
            formOutcome.setId(outcomeElement.getAttributeValue(null, "id"));
            formOutcome.setCaption(outcomeElement.getAttributeValue(null, "caption"));
            formOutcome.setIcon(outcomeElement.getAttributeValue(null, "icon"));
            outcomes.add(formOutcome);
        }
        formData.setOutcomes(outcomes);

        List<FormParam> formParams = new ArrayList<>();
        for (ExtensionElement paramElement : getChildElements(formDataElement, "FormParam")) {
            FormParam formParam = new FormParam();
            formParam.setName(paramElement.getAttributeValue(null, "name"));
            formParam.setValue(paramElement.getAttributeValue(null, "value"));
            formParam.setValueSource(paramElement.getAttributeValue(null, "valueSource"));
            formParams.add(formParam);
        }
        formData.setFormParams(formParams);
        return formData;
    }

    protected List<ExtensionElement> getChildElements(ExtensionElement element, String name) {
        // The fallback is a fresh list, so the element's child map is never changed and callers
        // can loop over the result without a null check.
        return element.getChildElements().getOrDefault(name, new ArrayList<>());
    }
}
