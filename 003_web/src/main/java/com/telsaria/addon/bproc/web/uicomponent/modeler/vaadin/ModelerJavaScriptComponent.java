/*
 * Links a server-side Vaadin component to a browser BPMN modeler script. Java methods send work to
 * the client with callFunction, and three registered JavaScript functions bring data back. Each
 * command method encodes its command object to JSON with JsonCodec and calls the client function
 * of the same name. XML retrieval is asynchronous: requestForBpmnXml stores a listener under a
 * fresh random id, and the client's later responseWithBpmnXml call removes and invokes that
 * listener. The XML is also mirrored in the shared ModelerState, set by setBpmnXml on the server
 * and by the client through setBpmnXmlServerState.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.vaadin;

import com.telsaria.addon.bproc.web.uicomponent.modeler.BpmnXmlResponseListener;
import com.telsaria.addon.bproc.web.uicomponent.modeler.ElementSelectedListener;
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
import com.telsaria.cuba.web.widgets.WebJarResource;
import com.vaadin.annotations.JavaScript;
import com.vaadin.annotations.StyleSheet;
import com.vaadin.server.EncodeResult;
import com.vaadin.server.JsonCodec;
import com.vaadin.ui.AbstractJavaScriptComponent;
import com.vaadin.ui.JavaScriptFunction;

import elemental.json.JsonObject;
import elemental.json.impl.JreJsonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The connector script and stylesheet load beside this class. jQuery and the bundled modeler
 * script and styles come from web jars, each named as library:path.
 */
@JavaScript("modeler-connector.js")
@StyleSheet("modeler.css")
@WebJarResource({
        "jquery:jquery.min.js",
        "bproc-modeler:bproc-modeler.bundled.js",
        "bproc-modeler:css/diagram-js.css",
        "bproc-modeler:css/bpmn.css"
})
public class ModelerJavaScriptComponent extends AbstractJavaScriptComponent {
    // Holds pending XML requests keyed by request id. An entry lives from requestForBpmnXml until
    // a response with that id arrives; without such a response it stays in the map.
    protected Map<String, BpmnXmlResponseListener> bpmnXmlResponseListenerMap = new HashMap<>();
    // Listeners are only ever added, and duplicates are allowed. Each selection calls every
    // listener in the order they were added.
    protected List<ElementSelectedListener> elementSelectedListeners = new ArrayList<>();

    private static Logger log = LoggerFactory.getLogger(ModelerJavaScriptComponent.class);

    public ModelerJavaScriptComponent() {

        // Lets the client push its current XML into the state without marking it dirty. This
        // change alone therefore does not trigger a state resend to the client.
        addFunction("setBpmnXmlServerState", (JavaScriptFunction & Serializable) arguments ->
                getState(false).bpmnXml = arguments.getString(0));

        addFunction("responseWithBpmnXml", (JavaScriptFunction & Serializable) arguments -> {
            // The client may send JSON null for the XML or the error; both are checked and mapped
            // to Java null rather than read as strings. For example, arguments (null, "err", "p1",
            // "r1") yield xml null, err "err", processId "p1" and requestId "r1".
            String xml = arguments.get(0) instanceof JreJsonNull ? null : arguments.getString(0);
            String err = arguments.get(1) instanceof JreJsonNull ? null : arguments.getString(1);
            // The process id and request id are read with no null check, so the client must send
            // both as strings.
            String processId = arguments.getString(2);
            String requestId = arguments.getString(3);

            // Using remove rather than get makes each listener one-shot. A second response with
            // the same id finds nothing and is only logged.
            BpmnXmlResponseListener bpmnXmlResponseListener = bpmnXmlResponseListenerMap.remove(requestId);
            if (bpmnXmlResponseListener != null) {
                bpmnXmlResponseListener.responseReceived(new BpmnXmlResponseListener.BpmnXmlResponse(xml, err, processId));
            } else {
                log.error("BpmnXmlResponseListener for request " + requestId + " not found");
            }
        });

        // The selected element's business object arrives as a JSON object. It is handed to
        // listeners as serialized JSON text, with a new event built for each listener.
        addFunction("elementSelected", (JavaScriptFunction & Serializable) arguments -> {
            String elementType = arguments.getString(0);
            JsonObject businessObject = arguments.getObject(1);
            String businessObjectJson = businessObject.toJson();

            for (ElementSelectedListener listener : elementSelectedListeners) {
                listener.elementSelected(new ElementSelectedListener.ElementSelectedEvent(elementType, businessObjectJson));
            }
        });
    }

    // Vaadin picks the state class from this overridden return type, so the cast to ModelerState
    // succeeds.
    @Override
    protected ModelerState getState() {
        return (ModelerState) super.getState();
    }

    // With markAsDirty false, a change made through the returned state is not scheduled for
    // sending to the client.
    @Override
    protected ModelerState getState(boolean markAsDirty) {
        return (ModelerState) super.getState(markAsDirty);
    }

    // Sends the XML to the client by a function call and records it in state without marking it
    // dirty. The client therefore gets it only through the call, not through a state update.
    public void setBpmnXml(String bpmnXml) {
        callFunction("setBpmnXml", bpmnXml);
        getState(false).bpmnXml = bpmnXml;
    }

    // The listener is not called here but later, when the client answers through
    // responseWithBpmnXml with the same request id.
    public void requestForBpmnXml(BpmnXmlResponseListener responseListener) {
        String requestId = generateRequestId();
        // Stored before the call so that the listener is already in the map when an answer
        // carrying this id comes back.
        bpmnXmlResponseListenerMap.put(requestId, responseListener);

        callFunction("requestForBpmnXml", requestId);
    }

    // Reads the mirrored value without a round trip. It is only as current as the last setBpmnXml
    // or setBpmnXmlServerState call.
    public String getBpmnXmlFromState() {
        return getState().bpmnXml;
    }

    // Registration has no matching removal here, so a listener stays for the life of the
    // component.
    public void addElementSelectedListener(ElementSelectedListener elementSelectedListener) {
        elementSelectedListeners.add(elementSelectedListener);
    }

    // JsonCodec encodes the command's bean properties through its getters. The encoded value
    // becomes the only argument of the matching client function, and the command methods below
    // follow the same pattern.
    public void updateElementProperties(UpdateElementPropertiesCmd updateElementPropertiesCmd) {
        EncodeResult encodedCmd = JsonCodec.encode(updateElementPropertiesCmd, null, UpdateElementPropertiesCmd.class, null);
        callFunction("updateElementProperties", encodedCmd.getEncodedValue());
    }

    public void createOrUpdateNestedObject(CreateOrUpdateNestedObjectCmd createOrUpdateNestedObjectCmd) {
        EncodeResult encodedCmd = JsonCodec.encode(createOrUpdateNestedObjectCmd, null, CreateOrUpdateNestedObjectCmd.class, null);
        callFunction("createOrUpdateNestedObject", encodedCmd.getEncodedValue());
    }

    public void createOrUpdateFormData(CreateOrUpdateFormDataCmd createOrUpdateFormDataCmd) {
        EncodeResult encodedCmd = JsonCodec.encode(createOrUpdateFormDataCmd, null, CreateOrUpdateFormDataCmd.class, null);
        callFunction("createOrUpdateFormData", encodedCmd.getEncodedValue());
    }

    public void createOrUpdateExtensionElement(CreateOrUpdateExtensionElementCmd createOrUpdateExtensionElementCmd) {
        EncodeResult encodedCmd = JsonCodec.encode(createOrUpdateExtensionElementCmd, null, CreateOrUpdateExtensionElementCmd.class, null);
        callFunction("createOrUpdateExtensionElement", encodedCmd.getEncodedValue());
    }

    public void createOrUpdateRootElement(CreateOrUpdateRootElementCmd createOrUpdateRootElementCmd) {
        EncodeResult encodedCmd = JsonCodec.encode(createOrUpdateRootElementCmd, null, CreateOrUpdateRootElementCmd.class, null);
        callFunction("createOrUpdateRootElement", encodedCmd.getEncodedValue());
    }

    public void removeRootElement(RemoveRootElementCmd removeRootElementCmd) {
        EncodeResult encodedCmd = JsonCodec.encode(removeRootElementCmd, null, RemoveRootElementCmd.class, null);
        callFunction("removeRootElement", encodedCmd.getEncodedValue());
    }

    public void setMultiInstanceFormalExpression(SetMultiInstanceFormalExpressionCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, SetMultiInstanceFormalExpressionCmd.class, null);
        callFunction("setMultiInstanceFormalExpression", encodedCmd.getEncodedValue());
    }

    // Bean encoding turns the command into an object with elementId, timerDefinitionType and value
    // keys. For example, ("t1", "timeDuration", "PT5M") is sent as those three entries.
    public void updateTimerEventDefinition(UpdateTimerDefinitionCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, UpdateTimerDefinitionCmd.class, null);
        callFunction("updateTimerEventDefinition", encodedCmd.getEncodedValue());
    }

    public void updateEventDefinition(UpdateEventDefinitionCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, UpdateEventDefinitionCmd.class, null);
        callFunction("updateEventDefinition", encodedCmd.getEncodedValue());
    }

    public void removeExtensionElements(RemoveExtensionElementsCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, RemoveExtensionElementsCmd.class, null);
        callFunction("removeExtensionElements", encodedCmd.getEncodedValue());
    }

    public void createOrUpdateSpringBean(CreateOrUpdateSpringBeanCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, CreateOrUpdateSpringBeanCmd.class, null);
        callFunction("createOrUpdateSpringBean", encodedCmd.getEncodedValue());
    }

    public void createOrUpdateProcessVariable(CreateOrUpdateProcessVariableCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, CreateOrUpdateProcessVariableCmd.class, null);
        callFunction("createOrUpdateProcessVariable", encodedCmd.getEncodedValue());
    }

    public void removeProcessVariable(RemoveProcessVariableCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, RemoveProcessVariableCmd.class, null);
        callFunction("removeProcessVariable", encodedCmd.getEncodedValue());
    }

    public void createAndSetListProperty(CreateAndSetListPropertyCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, CreateAndSetListPropertyCmd.class, null);
        callFunction("createAndSetListProperty", encodedCmd.getEncodedValue());
    }

    // A command from createForProcessId still carries the participantElementId key, which is
    // encoded as JSON null because that field was never set.
    public void updateProcessDocumentation(UpdateProcessDocumentationCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, UpdateProcessDocumentationCmd.class, null);
        callFunction("updateProcessDocumentation", encodedCmd.getEncodedValue());
    }

    public void createListener(CreateListenerCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, CreateListenerCmd.class, null);
        callFunction("createListener", encodedCmd.getEncodedValue());
    }

    public void createOrUpdateExtensionProperty(CreateOrUpdateExtensionPropertyCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, CreateOrUpdateExtensionPropertyCmd.class, null);
        callFunction("createOrUpdateExtensionProperty", encodedCmd.getEncodedValue());
    }

    public void removeExtensionProperty(RemoveExtensionPropertyCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, RemoveExtensionPropertyCmd.class, null);
        callFunction("removeExtensionProperty", encodedCmd.getEncodedValue());
    }

    public void updateEventDefinitionProperties(UpdateEventDefinitionPropertiesCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, UpdateEventDefinitionPropertiesCmd.class, null);
        callFunction("updateEventDefinitionProperties", encodedCmd.getEncodedValue());
    }

    // Uses the same command class as removeExtensionElements; only the client function it calls
    // differs.
    public void removeParticipantProcessExtensionElements(RemoveExtensionElementsCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, RemoveExtensionElementsCmd.class, null);
        callFunction("removeParticipantProcessExtensionElements", encodedCmd.getEncodedValue());
    }

    // Uses the same command class as createOrUpdateExtensionElement; only the client function it
    // calls differs.
    public void createOrUpdateParticipantProcessExtensionElement(CreateOrUpdateExtensionElementCmd cmd) {
        EncodeResult encodedCmd = JsonCodec.encode(cmd, null, CreateOrUpdateExtensionElementCmd.class, null);
        callFunction("createOrUpdateParticipantProcessExtensionElement", encodedCmd.getEncodedValue());
    }

    // A random UUID string gives each request its own map key, so overlapping requests do not
    // overwrite each other's listeners.
    protected String generateRequestId() {
        return UUID.randomUUID().toString();
    }
}
