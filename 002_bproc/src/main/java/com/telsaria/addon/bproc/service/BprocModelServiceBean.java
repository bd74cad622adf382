/*
 * Reads the ExtensionProperty extension elements attached to one element of a deployed process
 * definition's BPMN model and turns each into a name/value ExtensionProperty entity. The model is
 * fetched from the default engine's repository service on every call, so nothing is cached between
 * calls.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ExtensionProperty;

import java.util.ArrayList;
import java.util.List;

import org.flowable.bpmn.model.BpmnModel;
import org.flowable.bpmn.model.ExtensionElement;
import org.flowable.bpmn.model.FlowElement;
import org.flowable.engine.ProcessEngines;
import org.springframework.stereotype.Service;

@Service(BprocModelService.NAME)
public class BprocModelServiceBean implements BprocModelService {

    @Override
    public List<ExtensionProperty> getElementExtensionProperties(String processDefinitionId, String elementId) {
        BpmnModel bpmnModel = ProcessEngines.getDefaultProcessEngine().getRepositoryService().getBpmnModel(processDefinitionId);
        FlowElement element = bpmnModel.getFlowElement(elementId);
        List<ExtensionProperty> extensionProperties = new ArrayList<>();
        // An element id that is not in the model gives an empty list rather than an error.
        if (element != null) {
            // Only extension elements named ExtensionProperty directly on this element are read;
            // getOrDefault gives an empty list when the element has none, so the loop simply does
            // not run.
            for (ExtensionElement extensionElement : element.getExtensionElements().getOrDefault("ExtensionProperty", new ArrayList<>())) {
                ExtensionProperty extensionProperty = new ExtensionProperty();
                // A null namespace reads the plain, unprefixed attribute; e.g. an extension
                // element with name="priority" value="high" becomes the property priority = high.
                extensionProperty.setName(extensionElement.getAttributeValue(null, "name"));
                extensionProperty.setValue(extensionElement.getAttributeValue(null, "value"));
                extensionProperties.add(extensionProperty);
            }
        }
        return extensionProperties;
    }
}
