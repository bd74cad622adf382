/*
 * Covers the timer, signal, message, error and terminate event panels against one BPMN document
 * that already declares a signal, a message and an error. Each test selects an event with a single
 * event definition through the local select helper, changes the panel, and compares the exact list
 * of modeler messages. Links to declared elements are sent as updateEventDefinition with the
 * referenced id and type. A newly created element is first sent as createOrUpdateRootElement and
 * then linked.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.web.entities.model.TimerDefinitionType;
import com.telsaria.addon.bproc.web.screens.modeler.properties.errordefinition.ErrorDefinitionEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.errorevent.ErrorEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.messagedefinition.MessageDefinitionEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.messageevent.MessageEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.signalevent.SignalEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.terminateendevent.TerminateEndEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.timerevent.TimerEventPropertiesFragment;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class EventPanelsTest {

    /**
     * The declared signal, message and error become lookup options labelled with the name followed
     * by the id in parentheses, such as "Alarm (alarm)".
     */
    static final String XML = """
            <?xml version="1.0" encoding="UTF-8"?>
            <bpmn:definitions xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL" id="definitions" targetNamespace="test">
              <bpmn:signal id="alarm" name="Alarm"/>
              <bpmn:message id="invoiceReceived" name="Invoice received"/>
              <bpmn:error id="paymentFailed" name="Payment failed" errorCode="PAY"/>
              <bpmn:process id="order" isExecutable="true"/>
            </bpmn:definitions>
            """;

    PlayedModeler modeler = new PlayedModeler();

    <F> F select(String elementType, String eventDefinitionType) {
        modeler.browser.edited(XML);
        F panel = modeler.select(elementType, json("{'$type':'" + elementType + "','id':'event','eventDefinitions':[{'$type':'" + eventDefinitionType + "'}]}"));
        modeler.sent();
        return panel;
    }

    static String timer(String type, String value) {
        // type is the timer kind, for example timeDuration, and value is the text typed for it.
        return json("updateTimerEventDefinition {'elementId':'event','timerDefinitionType':'" + type + "','value':'" + value + "'}");
    }

    /**
     * One word fills both type fields and the property is passed separately. For example,
     * reference("Signal", "signalRef", "alarm") gives eventDefinitionType
     * bpmn:SignalEventDefinition, referencedElementType bpmn:Signal and propertyName signalRef.
     */
    static String reference(String type, String property, String id) {
        return json("updateEventDefinition {'elementId':'event','eventDefinitionType':'bpmn:" + type + "EventDefinition','propertyName':'"
                + property + "','referencedElementId':'" + id + "','referencedElementType':'bpmn:" + type + "'}");
    }

    @Test
    @SuppressWarnings("unchecked")
    void timerByDateDurationAndCycle() {
        TimerEventPropertiesFragment panel = select("bpmn:IntermediateCatchEvent", "bpmn:TimerEventDefinition");
        ScreenFragment timer = fragment(panel, "timerDescriptionPropertiesFragment");
        LookupField<TimerDefinitionType> type = component(timer, "timerDefinitionTypeLookup");

        // Only three messages are expected for six actions, so changing the timer type sends
        // nothing by itself; each typed value sends one message for the type selected at that
        // moment.
        type.setValue(TimerDefinitionType.TIME_DATE);
        type(component(timer, "timeDateField"), "2030-01-01T09:00:00");
        type.setValue(TimerDefinitionType.TIME_DURATION);
        type(component(timer, "timeDurationField"), "PT1H");
        type.setValue(TimerDefinitionType.TIME_CYCLE);
        type(component(timer, "timeCycleField"), "R3/PT10M");
        assertEquals(List.of(timer("timeDate", "2030-01-01T09:00:00"), timer("timeDuration", "PT1H"), timer("timeCycle", "R3/PT10M")),
                modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void signalPicked() {
        SignalEventPropertiesFragment panel = select("bpmn:IntermediateCatchEvent", "bpmn:SignalEventDefinition");
        ((LookupField<String>) component((ScreenFragment) fragment(panel, "signalRefPropertiesFragment"), "signalLookup")).pick("Alarm (alarm)");
        assertEquals(List.of(reference("Signal", "signalRef", "alarm")), modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void messageCreated() {
        MessageEventPropertiesFragment panel = select("bpmn:BoundaryEvent", "bpmn:MessageEventDefinition");
        ((LookupField<String>) component((ScreenFragment) fragment(panel, "messageRefPropertiesFragment"), "messageLookup")).pick("Create new...");
        MessageDefinitionEdit edit = opened(MessageDefinitionEdit.class);
        type(component(edit, "businessIdField"), "invoicePaid");
        type(component(edit, "nameField"), "Invoice paid");
        commit(edit);
        // The new message is created as a root element first and only then linked, so the id
        // already exists when the link is sent.
        assertEquals(List.of(
                json("createOrUpdateRootElement {'elementId':'invoicePaid','elementType':'bpmn:Message','properties':{'id':'invoicePaid','name':'Invoice paid'}}"),
                reference("Message", "messageRef", "invoicePaid")), modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void errorPickedAndCreated() {
        ErrorEventPropertiesFragment panel = select("bpmn:EndEvent", "bpmn:ErrorEventDefinition");
        LookupField<String> errorLookup = component((ScreenFragment) fragment(panel, "errorRefPropertiesFragment"), "errorLookup");
        // Picking an existing error sends only the link, with no create message.
        errorLookup.pick("Payment failed (paymentFailed)");
        errorLookup.pick("Create new...");
        ErrorDefinitionEdit edit = opened(ErrorDefinitionEdit.class);
        type(component(edit, "businessIdField"), "stockMissing");
        type(component(edit, "nameField"), "Stock missing");
        type(component(edit, "errorCodeField"), "STOCK");
        commit(edit);
        assertEquals(List.of(
                reference("Error", "errorRef", "paymentFailed"),
                json("createOrUpdateRootElement {'elementId':'stockMissing','elementType':'bpmn:Error','properties':{'errorCode':'STOCK','id':'stockMissing','name':'Stock missing'}}"),
                reference("Error", "errorRef", "stockMissing")), modeler.sent());
        // After the new error is created, the options list it after the existing error and keep
        // "Create new..." last. List.copyOf keeps the key order of the options map.
        assertEquals(List.of("Payment failed (paymentFailed)", "Stock missing (stockMissing)", "Create new..."),
                List.copyOf(errorLookup.getOptionsMap().keySet()));
    }

    @Test
    void terminateAll() {
        TerminateEndEventPropertiesFragment panel = select("bpmn:EndEvent", "bpmn:TerminateEventDefinition");
        ((CheckBox) component(panel, "terminateAllField")).setValue(true);
        // A terminate definition links to no element, so the checkbox is sent as
        // updateEventDefinitionProperties with a property map.
        assertEquals(List.of(json("updateEventDefinitionProperties {'elementId':'event','eventDefinitionType':'bpmn:TerminateEventDefinition',"
                + "'properties':{'terminateAll':true}}")), modeler.sent());
    }
}
