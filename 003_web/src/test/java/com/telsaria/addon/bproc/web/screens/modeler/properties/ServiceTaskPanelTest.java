/*
 * Drives the service task properties panel through a recording modeler and checks the calls it
 * sends to the browser for three task types: a Spring bean method call, a Java delegate class and
 * a plain expression. Each test selects a fresh service task, works its components the way a user
 * would, and then compares the recorded calls, in order, with expected strings. JUnit makes a new
 * instance for each test, so each test gets its own modeler. Calling sent() also empties the
 * record, which is what lets lastSent and the exact-list assertions see only the calls made after
 * a given point.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.web.entities.model.FieldModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.field.FieldEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.field.FieldsFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.servicetask.ServiceTaskPropertiesFragment;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextField;
import org.flowable.common.engine.api.delegate.Expression;
import org.flowable.engine.delegate.DelegateExecution;
import org.flowable.engine.delegate.JavaDelegate;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class ServiceTaskPanelTest {

    PlayedModeler modeler = new PlayedModeler();

    /** A delegate class the panel finds on the class path, with two injected fields. */
    public static class NotifyDelegate implements JavaDelegate {
        /**
         * Declaration order matters here: the assertions expect the recipient flowable:Field call
         * before the subject one, and they expect row 0 of the fields table to be recipient.
         */
        protected Expression recipient;
        protected Expression subject;

        @Override
        public void execute(DelegateExecution execution) {
        }
    }

    /** The last n calls sent to the browser. */
    List<String> lastSent(int n) {
        // Throws IndexOutOfBoundsException when fewer than n calls were recorded, because
        // sent.size() - n goes negative. For example, n = 2 with 5 calls returns entries 3 and 4.
        List<String> sent = modeler.sent();
        return sent.subList(sent.size() - n, sent.size());
    }

    /**
     * Collects text fields and checkboxes depth-first in component order, descending into nested
     * containers, so the list indexes follow the layout. In the bean test, index 0 is the
     * executionId value, 1 is its variable checkbox and 2 is the variableName value.
     */
    static List<Component> inputs(ComponentContainer box) {
        List<Component> inputs = new ArrayList<>();
        for (Component c : box.getComponents()) {
            if (c instanceof TextField || c instanceof CheckBox) {
                inputs.add(c);
            } else if (c instanceof ComponentContainer) {
                inputs.addAll(inputs((ComponentContainer) c));
            }
        }
        return inputs;
    }

    static String field(String id, String name, String string) {
        return json("createOrUpdateExtensionElement {'alwaysCreateNewElement':true,'elementId':'" + id + "','extensionElementProperties':"
                + "{'expression':null,'name':'" + name + "','string':" + string + ",'stringValue':null},'extensionElementType':'flowable:Field'}");
    }

    @Test
    @SuppressWarnings("unchecked")
    void springBeanMethodWithALiteralAndAVariable() {
        ServiceTaskPropertiesFragment panel = modeler.select("bpmn:ServiceTask", json("{'$type':'bpmn:ServiceTask','id':'read'}"));
        // A newly selected service task with no type is switched to springBean at once, before the
        // user touches anything.
        assertEquals(List.of(json("updateElementProperties {'elementId':'read','properties':{'taskType':'springBean'}}")), modeler.sent());

        ((LookupField<String>) component(panel, "beanNameField")).pick("bproc_BprocRuntimeService");
        ((LookupField<Object>) component(panel, "methodNameField")).pick("getVariable(String executionId, String variableName)");
        List<Component> inputs = inputs(component(panel, "beanMethodParamsBox"));
        type(inputs.get(0), "execution.id");
        ((CheckBox) inputs.get(1)).setValue(true);
        type(inputs.get(2), "amount");

        assertEquals(List.of(
                json("createOrUpdateSpringBean {'elementId':'read','springBeanDTO':{'beanName':'bproc_BprocRuntimeService','methodName':'getVariable','methodParams':["
                        + "{'isVariable':true,'name':'executionId','type':'java.lang.String','value':'execution.id'},"
                        + "{'isVariable':null,'name':'variableName','type':'java.lang.String','value':'amount'}]}}"),
                json("updateElementProperties {'elementId':'read','properties':{'expression':'${bproc_BprocRuntimeService.getVariable(execution.id, %s)}'}}")
                        .replace("%s", "'amount'")),
                lastSent(2));
    }

    @Test
    @SuppressWarnings("unchecked")
    void javaDelegateClassWithItsFields() {
        ServiceTaskPropertiesFragment panel = modeler.select("bpmn:ServiceTask", json("{'$type':'bpmn:ServiceTask','id':'notify'}"));
        ((LookupField<String>) component(panel, "serviceTaskTypeLookupField")).pick("Java delegate class");
        // Switching type clears class, delegateExpression and expression in the same call that
        // sets taskType. contains is used because this call's position among the sent calls is not
        // pinned.
        assertTrue(modeler.sent().contains(json("updateElementProperties {'elementId':'notify','properties':"
                + "{'class':null,'delegateExpression':null,'expression':null,'taskType':'javaDelegateClass'}}")));

        ((LookupField<String>) component(panel, "javaDelegateField")).pick("ServiceTaskPanelTest$NotifyDelegate (" + NotifyDelegate.class.getName() + ")");
        // Choosing the class sets it, removes every flowable:Field element and then recreates one
        // per declared field, each with a null string.
        assertEquals(List.of(
                json("updateElementProperties {'elementId':'notify','properties':{'class':'" + NotifyDelegate.class.getName() + "'}}"),
                json("removeExtensionElements {'elementId':'notify','extensionElementType':'flowable:Field'}"),
                field("notify", "recipient", "null"),
                field("notify", "subject", "null")), lastSent(4));

        Table<FieldModel> fields = component((FieldsFragment) fragment(panel, "fieldsFragment"), "fieldsTable");
        // Row 0 is recipient, matching the order of the field calls above.
        fields.setSelected(fields.getRows().get(0));
        fields.getAction("edit").actionPerform(fields);
        FieldEdit edit = opened(FieldEdit.class);
        type(component(edit, "stringField"), "boss@example.com");
        commit(edit);
        // Committing one field's edit resends both fields: recipient now carries its string and
        // subject is still null.
        assertEquals(List.of(field("notify", "recipient", "'boss@example.com'"), field("notify", "subject", "null")), lastSent(2));
    }

    @Test
    @SuppressWarnings("unchecked")
    void expressionWithAResultVariable() {
        ServiceTaskPropertiesFragment panel = modeler.select("bpmn:ServiceTask", json("{'$type':'bpmn:ServiceTask','id':'total'}"));
        ((LookupField<String>) component(panel, "serviceTaskTypeLookupField")).pick("Expression");
        // Called only to empty the record, so the exact three-call list below holds.
        modeler.sent();

        type(component(panel, "expressionField"), "${price * quantity}");
        type(component(panel, "resultVariableField"), "total");
        ((CheckBox) component(panel, "useLocalScopeForResultVariableCheckbox")).setValue(true);
        // Each change sends its own updateElementProperties carrying only that property, in the
        // order the user made the changes.
        assertEquals(List.of(
                json("updateElementProperties {'elementId':'total','properties':{'expression':'${price * quantity}'}}"),
                json("updateElementProperties {'elementId':'total','properties':{'resultVariable':'total'}}"),
                json("updateElementProperties {'elementId':'total','properties':{'useLocalScopeForResultVariable':true}}")),
                modeler.sent());
    }
}
