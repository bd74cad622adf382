/*
 * Adapts the Modeler contract to the web layer by wrapping a ModelerJavaScriptComponent. The
 * constructor creates that component and stores it in the inherited component field. Every Modeler
 * method then forwards its argument unchanged to the method of the same name on it and returns its
 * result, with no checks, conversion or state of its own. Listener registration and BPMN XML
 * requests are passed through in the same way, so any callbacks come from the wrapped component.
 * How each command behaves, is checked and is timed therefore depends on
 * ModelerJavaScriptComponent.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler;

import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateAndSetListPropertyCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateListenerCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateExtensionElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateExtensionPropertyCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateFormDataCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateNestedObjectCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateProcessVariableCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateRootElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.CreateOrUpdateSpringBeanCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveExtensionElementsCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveExtensionPropertyCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveProcessVariableCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.RemoveRootElementCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.SetMultiInstanceFormalExpressionCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateElementPropertiesCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateEventDefinitionCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateEventDefinitionPropertiesCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateProcessDocumentationCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateTimerDefinitionCmd;
import com.telsaria.addon.bproc.web.uicomponent.modeler.vaadin.ModelerJavaScriptComponent;
import com.telsaria.cuba.web.gui.components.WebAbstractComponent;

/**
 * The type argument fixes the inherited component field to ModelerJavaScriptComponent. That is
 * what lets each method below call the command methods on it without casts.
 */
public class WebModeler extends WebAbstractComponent<ModelerJavaScriptComponent> implements Modeler {

    /**
     * The wrapped component is created eagerly, so component is non-null from construction on and
     * each WebModeler owns its own instance. Replacing the field later would redirect every
     * delegating method below.
     */
    public WebModeler() {
        component = new ModelerJavaScriptComponent();
    }

    @Override
    public void setBpmnXml(String bpmnXml) {
        // The XML string is handed over as is; null or malformed XML is not checked at this level.
        component.setBpmnXml(bpmnXml);
    }

    @Override
    public String getBpmnXmlFromState() {
        // Reads whatever XML the wrapped component currently holds; this class caches no copy, so
        // two calls may return different values.
        return component.getBpmnXmlFromState();
    }

    @Override
    public void requestForBpmnXml(BpmnXmlResponseListener responseListener) {
        // The listener is passed straight through, so the wrapped component, not this class,
        // delivers the BpmnXmlResponse.
        component.requestForBpmnXml(responseListener);
    }

    @Override
    public void addElementSelectedListener(ElementSelectedListener elementSelectedListener) {
        // The registration is kept by the wrapped component; this class holds no listener list of
        // its own.
        component.addElementSelectedListener(elementSelectedListener);
    }

    @Override
    public void updateElementProperties(UpdateElementPropertiesCmd updateElementPropertiesCmd) {
        // The command is passed by reference, so the wrapped component sees the same object the
        // caller built, including any later changes if it keeps it.
        component.updateElementProperties(updateElementPropertiesCmd);
    }

    @Override
    public void createOrUpdateNestedObject(CreateOrUpdateNestedObjectCmd createOrUpdateNestedObjectCmd) {
        component.createOrUpdateNestedObject(createOrUpdateNestedObjectCmd);
    }

    @Override
    public void createOrUpdateFormData(CreateOrUpdateFormDataCmd createOrUpdateFormDataCmd) {
        component.createOrUpdateFormData(createOrUpdateFormDataCmd);
    }

    @Override
    public void createOrUpdateExtensionElement(CreateOrUpdateExtensionElementCmd createOrUpdateExtensionElementCmd) {
        component.createOrUpdateExtensionElement(createOrUpdateExtensionElementCmd);
    }

    @Override
    public void setMultiInstanceFormalExpression(SetMultiInstanceFormalExpressionCmd cmd) {
        component.setMultiInstanceFormalExpression(cmd);
    }

    @Override
    public void updateTimerEventDefinition(UpdateTimerDefinitionCmd cmd) {
        component.updateTimerEventDefinition(cmd);
    }

    @Override
    public void updateEventDefinition(UpdateEventDefinitionCmd cmd) {
        component.updateEventDefinition(cmd);
    }

    @Override
    public void createOrUpdateRootElement(CreateOrUpdateRootElementCmd createOrUpdateRootElementCmd) {
        component.createOrUpdateRootElement(createOrUpdateRootElementCmd);
    }

    @Override
    public void removeRootElement(RemoveRootElementCmd removeRootElementCmd) {
        component.removeRootElement(removeRootElementCmd);
    }

    @Override
    public void createOrUpdateSpringBean(CreateOrUpdateSpringBeanCmd cmd) {
        component.createOrUpdateSpringBean(cmd);
    }

    @Override
    public void createOrUpdateProcessVariable(CreateOrUpdateProcessVariableCmd cmd) {
        component.createOrUpdateProcessVariable(cmd);
    }

    @Override
    public void createAndSetListProperty(CreateAndSetListPropertyCmd cmd) {
        component.createAndSetListProperty(cmd);
    }

    @Override
    public void removeProcessVariable(RemoveProcessVariableCmd cmd) {
        component.removeProcessVariable(cmd);
    }

    @Override
    public void updateProcessDocumentation(UpdateProcessDocumentationCmd cmd) {
        component.updateProcessDocumentation(cmd);
    }

    @Override
    public void removeExtensionElements(RemoveExtensionElementsCmd cmd) {
        component.removeExtensionElements(cmd);
    }

    @Override
    public void createListener(CreateListenerCmd cmd) {
        component.createListener(cmd);
    }

    @Override
    public void createOrUpdateExtensionProperty(CreateOrUpdateExtensionPropertyCmd cmd) {
        component.createOrUpdateExtensionProperty(cmd);
    }

    @Override
    public void removeExtensionProperty(RemoveExtensionPropertyCmd cmd) {
        component.removeExtensionProperty(cmd);
    }

    @Override
    public void updateEventDefinitionProperties(UpdateEventDefinitionPropertiesCmd cmd) {
        component.updateEventDefinitionProperties(cmd);
    }

    @Override
    public void removeParticipantProcessExtensionElements(RemoveExtensionElementsCmd cmd) {
        // Delegates to the participant process method on the wrapped component, not to
        // removeExtensionElements, even though both take the same command type.
        component.removeParticipantProcessExtensionElements(cmd);
    }

    @Override
    public void createOrUpdateParticipantProcessExtensionElement(CreateOrUpdateExtensionElementCmd cmd) {
        // Forwards to the participant process variant rather than to
        // createOrUpdateExtensionElement; the command object is the same type for both.
        component.createOrUpdateParticipantProcessExtensionElement(cmd);
    }
}
