/*
 * Defines the modeler component contract: loading BPMN XML, reading it back, being told when an
 * element is selected, and a set of edit operations that each take one command object from the
 * command package. The XML can be read in two ways: getBpmnXmlFromState returns a String directly,
 * while requestForBpmnXml returns nothing and hands the result to a BpmnXmlResponseListener. The
 * interface extends Component, so an implementation such as WebModeler fits into the component
 * framework. The two participant process methods take the same command types as
 * removeExtensionElements and createOrUpdateExtensionElement.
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
import com.telsaria.cuba.gui.components.Component;

public interface Modeler extends Component {
  /**
   * Like every interface field, this constant is implicitly public, static and final, so callers
   * can refer to it through the interface type.
   */
  String NAME = "modeler";

  void setBpmnXml(String bpmnXml);

  /**
   * Returns the XML synchronously as a String, unlike requestForBpmnXml.
   */
  String getBpmnXmlFromState();

  /**
   * Returns void, so the BPMN XML, or an error text, reaches the caller only through the
   * BpmnXmlResponse given to the listener.
   */
  void requestForBpmnXml(BpmnXmlResponseListener responseListener);

  void addElementSelectedListener(ElementSelectedListener elementSelectedListener);

  void updateElementProperties(UpdateElementPropertiesCmd updateElementPropertiesCmd);

  void createOrUpdateNestedObject(CreateOrUpdateNestedObjectCmd createOrUpdateNestedObjectCmd);

  void createOrUpdateFormData(CreateOrUpdateFormDataCmd createOrUpdateFormDataCmd);

  void createOrUpdateExtensionElement(CreateOrUpdateExtensionElementCmd createOrUpdateExtensionElementCmd);

  void setMultiInstanceFormalExpression(SetMultiInstanceFormalExpressionCmd cmd);

  void updateTimerEventDefinition(UpdateTimerDefinitionCmd cmd);

  void updateEventDefinition(UpdateEventDefinitionCmd cmd);

   void createOrUpdateRootElement(CreateOrUpdateRootElementCmd createOrUpdateRootElementCmd);

   void removeRootElement(RemoveRootElementCmd removeRootElementCmd);

  void createOrUpdateSpringBean(CreateOrUpdateSpringBeanCmd cmd);

  void createOrUpdateProcessVariable(CreateOrUpdateProcessVariableCmd cmd);

  void createAndSetListProperty(CreateAndSetListPropertyCmd cmd);

  void removeProcessVariable(RemoveProcessVariableCmd cmd);

  void updateProcessDocumentation(UpdateProcessDocumentationCmd cmd);

  void removeExtensionElements(RemoveExtensionElementsCmd cmd);

  void createListener(CreateListenerCmd cmd);

  void createOrUpdateExtensionProperty(CreateOrUpdateExtensionPropertyCmd cmd);

  void removeExtensionProperty(RemoveExtensionPropertyCmd cmd);

  void updateEventDefinitionProperties(UpdateEventDefinitionPropertiesCmd cmd);

  /**
   * Takes the same command type as removeExtensionElements; only the choice of method marks the
   * participant process variant, not the command.
   */
  void removeParticipantProcessExtensionElements(RemoveExtensionElementsCmd cmd);

  /**
   * Shares CreateOrUpdateExtensionElementCmd with createOrUpdateExtensionElement; the method
   * chosen, not the command, selects the participant process target.
   */
  void createOrUpdateParticipantProcessExtensionElement(CreateOrUpdateExtensionElementCmd cmd);
}
