/*
 * Stands in for the modeler's browser side in tests. The constructor pulls the Vaadin component
 * out of the modeler by reflection. read drains the calls the server queued for the browser, and
 * the other methods send back what the browser would, through the JavaScript callbacks the
 * component registered. answerXml and answerError must follow a server request for XML, since they
 * echo the id of the latest one.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler;

import com.telsaria.addon.bproc.web.uicomponent.modeler.vaadin.ModelerJavaScriptComponent;
import com.vaadin.server.ClientMethodInvocation;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.ui.JavaScript;
import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.ReflectionUtils;

/**
 * Plays the browser side of a modeler in tests: reads the calls the server queued on the Vaadin
 * component and answers through the functions the component registered.
 */
public class ModelerBrowser {

    /** One call of a browser function: its name and its arguments. */
    public static class Call {
        public final String function;
        public final JsonArray arguments;

        Call(String function, JsonArray arguments) {
            this.function = function;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return function + " " + arguments.toJson();
        }
    }

    protected final ModelerJavaScriptComponent component;

    public ModelerBrowser(Modeler modeler) {
        // The component sits in a private field of WebModeler, so the modeler passed must be a
        // WebModeler.
        Field field = ReflectionUtils.findField(WebModeler.class, "component");
        ReflectionUtils.makeAccessible(field);
        component = (ModelerJavaScriptComponent) ReflectionUtils.getField(field, modeler);
    }

    /** The calls queued since the last read. */
    public List<Call> read() {
        List<Call> calls = new ArrayList<>();
        for (ClientMethodInvocation invocation : component.retrievePendingRpcCalls()) {
            // Each queued JavaScript function call is expected to carry two parameters, the
            // function name and the array of its arguments; any other shape fails these casts.
            calls.add(new Call((String) invocation.getParameters()[0], (JsonArray) invocation.getParameters()[1]));
        }
        return calls;
    }

    /** Calls a function the component registered, as the connector does. */
    public void call(String function, JsonArray arguments) {
        // Goes through the server-side RPC proxy, so the callback registered under that name runs
        // as if the browser had sent it.
        ServerRpcManager.getRpcProxy(component, JavaScript.JavaScriptCallbackRpc.class).call(function, arguments);
    }

    /** Answers the last XML request queued (the calls read with it are dropped) with the XML. */
    public void answerXml(String xml, String processId) {
        answer(Json.create(xml), Json.createNull(), processId);
    }

    /** Answers the last XML request queued with an error. */
    public void answerError(String error) {
        answer(Json.createNull(), Json.create(error), "");
    }

    protected void answer(JsonValue xml, JsonValue error, String processId) {
        List<Call> requests = new ArrayList<>();
        read().stream().filter(c -> c.function.equals("requestForBpmnXml")).forEach(requests::add);
        JsonArray arguments = Json.createArray();
        arguments.set(0, xml);
        arguments.set(1, error);
        arguments.set(2, processId);
        // The first argument of the latest request is its id, sent back as the fourth argument
        // with the answer; with no request queued, get(-1) throws IndexOutOfBoundsException.
        arguments.set(3, requests.get(requests.size() - 1).arguments.getString(0));
        call("responseWithBpmnXml", arguments);
    }

    /** The diagram as edited in the browser: its XML pushed to the server. */
    public void edited(String xml) {
        JsonArray arguments = Json.createArray();
        arguments.set(0, xml);
        call("setBpmnXmlServerState", arguments);
    }

    /** A person selects an element: its type and its business object (JSON). */
    public void select(String elementType, String businessObjectJson) {
        JsonArray arguments = Json.createArray();
        arguments.set(0, elementType);
        arguments.set(1, Json.parse(businessObjectJson));
        call("elementSelected", arguments);
    }
}
