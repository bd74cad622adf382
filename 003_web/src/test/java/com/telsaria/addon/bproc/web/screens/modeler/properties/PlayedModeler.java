package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.modeler.BpmnModelerScreen;
import com.telsaria.addon.bproc.web.uicomponent.modeler.vaadin.ModelerJavaScriptComponent;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.screen.FrameOwner;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.web.gui.components.WebAbstractComponent;
import com.telsaria.cuba.web.gui.components.WebContainers;
import com.telsaria.cuba.web.gui.components.WebFields;
import com.vaadin.server.ClientMethodInvocation;
import com.vaadin.server.ServerRpcManager;
import com.vaadin.server.ServerRpcMethodInvocation;
import com.vaadin.ui.JavaScript;
import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test side: the modeler screen opened on a diagram, with the test playing the browser. It calls
 * the functions the component registers and reads the calls the server queued for the browser.
 */
class PlayedModeler {

    static final String XML = """
            <?xml version="1.0" encoding="UTF-8"?>
            <bpmn:definitions xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL"
                    xmlns:bproc="http://schemas.telsaria.com/bproc" xmlns:flowable="http://flowable.org/bpmn"
                    id="definitions" targetNamespace="http://bpmn.io/schema/bpmn">
              <bpmn:signal id="alarm" name="Alarm"/>
              <bpmn:process id="order" isExecutable="true">
                <bpmn:startEvent id="start">
                  <bpmn:extensionElements>
                    <bproc:ProcessVariable name="manager" type="user"/>
                    <bproc:ProcessVariable name="approvers" type="userList"/>
                  </bpmn:extensionElements>
                </bpmn:startEvent>
                <bpmn:userTask id="approve" name="Approve"/>
              </bpmn:process>
            </bpmn:definitions>
            """;

    private static final ObjectMapper MAPPER = new ObjectMapper().configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);

    final BpmnModelerScreen screen;
    final ModelerJavaScriptComponent browser;

    PlayedModeler() {
        screen = TestContext.bean(Screens.class).create(BpmnModelerScreen.class, OpenMode.NEW_TAB);
        screen.setBpmnXml(XML);
        screen.show();
        browser = vaadinComponent(screen.getWindow().getComponent("modeler"));
        call("setBpmnXmlServerState", XML);
        sent();
    }

    /** The browser reports a selected element; returns the panel the screen shows for it. */
    @SuppressWarnings("unchecked")
    <F> F select(String elementType, String businessObjectJson) {
        call("elementSelected", elementType, Json.parse(businessObjectJson));
        FrameOwner dispatcher = fragment(screen.getWindow(), "dispatcherPropertiesFragment");
        ComponentContainer scrollBox = (ComponentContainer) ((WebContainers.FragmentImpl) ((com.telsaria.cuba.gui.screen.ScreenFragment) dispatcher)
                .getFragment()).getComponent("scrollBox");
        return (F) ((WebContainers.FragmentImpl) scrollBox.getComponents().iterator().next()).getController();
    }

    void call(String function, Object... arguments) {
        JsonArray array = Json.createArray();
        for (int i = 0; i < arguments.length; i++) {
            array.set(i, arguments[i] instanceof JsonValue ? (JsonValue) arguments[i] : Json.create((String) arguments[i]));
        }
        ServerRpcMethodInvocation invocation = new ServerRpcMethodInvocation(null, JavaScript.JavaScriptCallbackRpc.class, "call", 2);
        invocation.setParameters(new Object[]{function, array});
        try {
            browser.getRpcManager(JavaScript.JavaScriptCallbackRpc.class.getName()).applyInvocation(invocation);
        } catch (ServerRpcManager.RpcInvocationException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e);
        }
    }

    /** What the server sent the browser since the last call: "function {command}", keys sorted. */
    List<String> sent() {
        List<String> calls = new ArrayList<>();
        for (ClientMethodInvocation invocation : browser.retrievePendingRpcCalls()) {
            Object[] parameters = invocation.getParameters();
            JsonArray arguments = (JsonArray) parameters[1];
            StringBuilder call = new StringBuilder((String) parameters[0]);
            for (int i = 0; i < arguments.length(); i++) {
                call.append(' ').append(sorted(arguments.get(i).toJson()));
            }
            calls.add(call.toString());
        }
        return calls;
    }

    private static String sorted(String json) {
        try {
            return MAPPER.writeValueAsString(MAPPER.readValue(json, Object.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON written with single quotes, for short expectations. */
    static String json(String text) {
        return text.replace('\'', '"');
    }

    /** Registers a bean once in the running context, as an application would declare it. */
    static void bean(String name, Object bean) {
        if (!TestContext.get().getBeanFactory().containsSingleton(name)) {
            TestContext.get().getBeanFactory().registerSingleton(name, bean);
        }
    }

    /** The controller of the fragment with this id inside a screen or fragment layout. */
    @SuppressWarnings("unchecked")
    static <F> F fragment(ComponentContainer layout, String id) {
        return (F) ((WebContainers.FragmentImpl) layout.getComponent(id)).getController();
    }

    @SuppressWarnings("unchecked")
    static <F> F fragment(com.telsaria.cuba.gui.screen.ScreenFragment host, String id) {
        return (F) fragment(host.getFragment(), id);
    }

    @SuppressWarnings("unchecked")
    static <C extends Component> C component(com.telsaria.cuba.gui.screen.ScreenFragment fragment, String id) {
        return (C) fragment.getFragment().getComponent(id);
    }

    @SuppressWarnings("unchecked")
    static <C extends Component> C component(Screen screen, String id) {
        return (C) screen.getWindow().getComponent(id);
    }

    /** The screen of this class opened last. */
    @SuppressWarnings("unchecked")
    static <S extends Screen> S opened(Class<S> screenClass) {
        List<Screen> open = TestContext.bean(Screens.class).getOpenScreens();
        for (int i = open.size() - 1; i >= 0; i--) {
            if (screenClass.isInstance(open.get(i))) {
                return (S) open.get(i);
            }
        }
        throw new IllegalStateException("No open " + screenClass.getSimpleName());
    }

    /** A person types into a text field or area. */
    static void type(Component field, String text) {
        ((WebFields.TextInputImpl<?>) field).typeText(text);
    }

    static void commit(Screen editor) {
        editor.getWindow().getAction("windowCommitAndClose").actionPerform(null);
    }

    private static ModelerJavaScriptComponent vaadinComponent(Component modeler) {
        try {
            Field field = WebAbstractComponent.class.getDeclaredField("component");
            field.setAccessible(true);
            return (ModelerJavaScriptComponent) field.get(modeler);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
