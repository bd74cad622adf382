/*
 * Server side of a Vaadin JavaScript component that drives a BPMN viewer in the browser. Each
 * operation calls a client function by name and also records its effect in the shared state, which
 * holds the current XML, markers and colors. Loading XML is asynchronous: a random request id
 * pairs each call with its callback, and the client answers through the registered afterBpmnXmlSet
 * function.
 */
package com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.vaadin;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.AddMarkerCmd;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.RemoveMarkerCmd;
import com.telsaria.addon.bproc.web.uicomponent.bpmnviewer.command.SetElementColorCmd;
import com.telsaria.cuba.web.widgets.WebJarResource;
import com.vaadin.annotations.JavaScript;
import com.vaadin.annotations.StyleSheet;
import com.vaadin.server.EncodeResult;
import com.vaadin.server.JsonCodec;
import com.vaadin.ui.AbstractJavaScriptComponent;
import com.vaadin.ui.JavaScriptFunction;

import elemental.json.impl.JreJsonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JavaScript("bpmn-viewer-connector.js")
@StyleSheet("bpmn-viewer.css")
@WebJarResource(value = {
        "jquery:jquery.min.js",
        "bproc-modeler:bproc-viewer.bundled.js",
        "bproc-modeler:css/diagram-js.css",
        "bproc-modeler:css/bpmn.css",
})
public class BpmnViewerJavaScriptComponent extends AbstractJavaScriptComponent {

    private static Logger log = LoggerFactory.getLogger(BpmnViewerJavaScriptComponent.class);

    // Pending XML callbacks keyed by request id; an entry lives from setBpmnXml until the matching
    // client reply, and nothing here removes it otherwise.
    protected Map<String, Consumer<BpmnXmlSetResult>> afterXmlSetCallbacksMap = new HashMap<>();

    public BpmnViewerJavaScriptComponent() {
        addFunction("afterBpmnXmlSet",  (JavaScriptFunction & Serializable) arguments -> {
                // A JSON null argument is mapped to Java null instead of being read as a string.
                String err = arguments.get(0) instanceof JreJsonNull ? null : arguments.getString(0);
                String requestId = arguments.get(1) instanceof JreJsonNull ? null : arguments.getString(1);
                if (!Strings.isNullOrEmpty(requestId)) {
                    // Uses remove rather than get, so each callback runs at most once; a missing,
                    // empty or unknown id is ignored.
                    Consumer<BpmnXmlSetResult> afterXmlSetCallback = afterXmlSetCallbacksMap.remove(requestId);
                    if (afterXmlSetCallback != null) {
                        afterXmlSetCallback.accept(new BpmnXmlSetResult(err));
                    }
                }
        });
    }

    @Override
    protected BpmnViewerState getState() {
        return (BpmnViewerState) super.getState();
    }

    @Override
    protected BpmnViewerState getState(boolean markAsDirty) {
        return (BpmnViewerState) super.getState(markAsDirty);
    }

    public void setBpmnXml(String bpmnXml, Consumer<BpmnXmlSetResult> callback) {
        // A fresh UUID per call lets overlapping loads each reach their own callback.
        String requestId = generateRequestId();
        afterXmlSetCallbacksMap.put(requestId, callback);

        callFunction("setBpmnXml", bpmnXml, requestId);
        // getState(false) stores the XML without marking the component dirty, so this change alone
        // triggers no state resend; the XML reaches the client through the call above.
        getState(false).bpmnXml = bpmnXml;
    }

    public void setElementColor(SetElementColorCmd setElementColorCmd) {
        // The command is encoded to JSON by Vaadin's codec so the client receives it as a plain
        // object.
        EncodeResult encodedCmd = JsonCodec.encode(setElementColorCmd, null, SetElementColorCmd.class, null);
        callFunction("setElementColor", encodedCmd.getEncodedValue());
        Map<String, SetElementColorCmd> elementColorCmds = getState().setElementColorCmds;
        if (elementColorCmds == null) {
            elementColorCmds = new HashMap<>();
            getState().setElementColorCmds = elementColorCmds;
        }
        // Keyed by element id, so a later color for the same element replaces the earlier one in
        // state.
        elementColorCmds.put(setElementColorCmd.getElementId(), setElementColorCmd);
    }

    public void addMarker(AddMarkerCmd addMarkerCmd) {
        EncodeResult encodedCmd = JsonCodec.encode(addMarkerCmd, null, AddMarkerCmd.class, null);
        callFunction("addMarker", encodedCmd.getEncodedValue());
        Map<String, String> markers = getState().markers;
        if (markers == null) {
            markers = new HashMap<>();
            getState().markers = markers;
        }
        // State keeps one marker per element id; adding a second marker to the same element
        // overwrites the stored one.
        markers.put(addMarkerCmd.getElementId(), addMarkerCmd.getMarker());
    }

    public void removeMarker(RemoveMarkerCmd removeMarkerCmd) {
        EncodeResult encodedCmd = JsonCodec.encode(removeMarkerCmd, null, RemoveMarkerCmd.class, null);
        callFunction("removeMarker", encodedCmd.getEncodedValue());
        Map<String, String> markers = getState().markers;
        // Removal goes by element id only; with no markers recorded yet there is nothing to drop.
        if (markers != null) {
            getState().markers.remove(removeMarkerCmd.getElementId());
        }
    }

    protected String generateRequestId() {
        return UUID.randomUUID().toString();
    }
}
