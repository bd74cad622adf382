/*
 * Opens the BPMN modeler screen on a fixed diagram and plays the browser side through
 * ModelerBrowser. Tests report selections and edits with select and browser.edited, then read back
 * what the server sent with sent(). Each call to sent() renders the commands as compact JSON
 * strings with sorted keys, so expectations written with json() compare as plain strings. Static
 * helpers reach fragments, components and the last opened screen of a class, and register beans in
 * the shared test context.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.modeler.BpmnModelerScreen;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.ModelerBrowser;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.web.gui.components.WebContainers;
import com.telsaria.cuba.web.gui.components.WebFields;

import java.util.ArrayList;
import java.util.List;

/**
 * Test side: the modeler screen opened on a diagram, the test playing the browser, and the ways a
 * person reaches the panels, their fields and the editors they open.
 */
class PlayedModeler {

    /**
     * Declares the process variables 'manager' (user) and 'approvers' (userList) on the start
     * event; the multi-instance test picks 'approvers' as its collection.
     */
    static final String XML = """
            <?xml version="1.0" encoding="UTF-8"?>
            <bpmn:definitions xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL"
                    xmlns:bproc="http://schemas.telsaria.com/bproc" xmlns:flowable="http://flowable.org/bpmn"
                    id="definitions" targetNamespace="http://bpmn.io/schema/bpmn">
              <bpmn:signal id="alarm" name="Alarm"/>
              <bpmn:message id="orderPlaced" name="Order placed"/>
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

    /**
     * Sorting map keys on write makes the output independent of the key order the browser side
     * produced, e.g. 'elementVariable' always comes before 'isSequential'. The default output is
     * compact with no spaces, so expectations must be written without spaces after ':' or ','.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);

    final BpmnModelerScreen screen;
    final ModelerBrowser browser;

    /**
     * Sets the XML before showing the screen, wraps its "modeler" component and reports the same
     * XML as edited by the browser. The final sent() discards every command produced during this
     * setup, so a test's first read sees only its own actions.
     */
    PlayedModeler() {
        screen = TestContext.bean(Screens.class).create(BpmnModelerScreen.class, OpenMode.NEW_TAB);
        screen.setBpmnXml(XML);
        screen.show();
        browser = new ModelerBrowser((Modeler) screen.getWindow().getComponent("modeler"));
        browser.edited(XML);
        sent();
    }

    /** The browser reports a selected element; returns the panel the screen shows for it. */
    @SuppressWarnings("unchecked")
    <F> F select(String elementType, String businessObjectJson) {
        browser.select(elementType, businessObjectJson);
        ScreenFragment dispatcher = fragment(screen.getWindow(), "dispatcherPropertiesFragment");
        ComponentContainer scrollBox = component(dispatcher, "scrollBox");
        // The panel is the first component of the dispatcher's scroll box; an empty box throws
        // NoSuchElementException. The unchecked cast leaves the caller to name the right panel
        // class.
        return (F) ((WebContainers.FragmentImpl) scrollBox.getComponents().iterator().next()).getController();
    }

    /** What the server sent the browser since the last call: "function {command}", keys sorted. */
    List<String> sent() {
        List<String> calls = new ArrayList<>();
        for (ModelerBrowser.Call read : browser.read()) {
            // Each call becomes its function name followed by each argument's JSON,
            // space-separated, e.g. updateElementProperties
            // {"elementId":"calc","properties":{...}}.
            StringBuilder call = new StringBuilder(read.function);
            for (int i = 0; i < read.arguments.length(); i++) {
                call.append(' ').append(sorted(read.arguments.get(i).toJson()));
            }
            calls.add(call.toString());
        }
        return calls;
    }

    private static String sorted(String json) {
        try {
            // Reading into Object yields plain maps and lists, which the sorting mapper writes
            // back. Any parse error is rethrown as an unchecked IllegalStateException, so callers
            // need not declare it.
            return MAPPER.writeValueAsString(MAPPER.readValue(json, Object.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON written with single quotes, for short expectations. */
    static String json(String text) {
        // Every single quote becomes a double quote, so a value that itself contains a single
        // quote must be inserted afterwards, as the script test does with %s.
        return text.replace('\'', '"');
    }

    /** Registers a bean once in the running context, as an application would declare it. */
    static void bean(String name, Object bean) {
        // If the name is already registered its first bean stays, so tests that share the context
        // can each call this with the same name.
        if (!TestContext.get().getBeanFactory().containsSingleton(name)) {
            TestContext.get().getBeanFactory().registerSingleton(name, bean);
        }
    }

    /** The controller of the fragment with this id inside a screen or fragment layout. */
    @SuppressWarnings("unchecked")
    static <F> F fragment(ComponentContainer layout, String id) {
        // The cast to F is unchecked and only tested where the caller assigns the result.
        return (F) ((WebContainers.FragmentImpl) layout.getComponent(id)).getController();
    }

    static <F> F fragment(ScreenFragment host, String id) {
        // Resolves the id inside the host fragment's own layout, so ids are relative to that
        // fragment.
        return fragment(host.getFragment(), id);
    }

    @SuppressWarnings("unchecked")
    static <C extends Component> C component(ScreenFragment fragment, String id) {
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
        // Walks from the end of the list so that the most recently opened screen of the class
        // wins.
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
        // Runs the editor's commit-and-close action as its button would, passing no component.
        editor.getWindow().getAction("windowCommitAndClose").actionPerform(null);
    }

}
