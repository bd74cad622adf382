package com.telsaria.addon.bproc.web.processform;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.defaultstartform.DefaultStartProcessForm;
import com.telsaria.addon.bproc.web.screens.dynamicform.DynamicStartProcessForm;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.screen.Screen;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Starting a process from the definitions list: the start action of the list hands the selected
 * definition to ProcessFormScreens and shows the form it gets back.
 */
class StartProcessFormsTest {

    static final String ORDER_BPMN = """
            <definitions xmlns="http://www.omg.org/spec/BPMN/20100524/MODEL" xmlns:bproc="http://schemas.telsaria.com/bproc" targetNamespace="test">
              <process id="%s" name="Order" isExecutable="true">
                <startEvent id="start">
                  <extensionElements>
                    <bproc:FormData type="input-dialog" businessKey="orderNo">
                      <bproc:FormField id="orderNo" caption="Order number" type="string" editable="true" required="true"/>
                      <bproc:FormField id="amount" caption="Amount" type="long" editable="true" required="false"/>
                    </bproc:FormData>
                  </extensionElements>
                </startEvent>
                <sequenceFlow id="f1" sourceRef="start" targetRef="task"/>
                <userTask id="task" name="Task"/>
              </process>
            </definitions>""";

    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);
    Screens screens = TestContext.bean(Screens.class);
    Notifications notifications = TestContext.bean(Notifications.class);

    /** What the start action of the definitions list does with the selected definition. */
    Screen startFromDefinitionsList(String key) {
        ProcessDefinitionData definition = repositoryService.createProcessDefinitionDataQuery()
                .processDefinitionKey(key).latestVersion().singleResult();
        TestContext.bean(ProcessFormScreens.class).createStartProcessForm(definition, null).show();
        return screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
    }

    List<ProcessInstanceData> instances(String key) {
        return runtimeService.createProcessInstanceDataQuery().processDefinitionKey(key).list();
    }

    void deployOrder(String key) {
        repositoryService.deployProcess(key + ".bpmn20.xml", String.format(ORDER_BPMN, key).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void processWithoutFormDataStartsThroughTheDefaultForm() {
        repositoryService.deployProcess("sfPlain.bpmn20.xml", Bpmn.process("sfPlain", "Plain process",
                "<startEvent id=\"start\"/><sequenceFlow id=\"f1\" sourceRef=\"start\" targetRef=\"task\"/><userTask id=\"task\"/>"));

        Screen form = startFromDefinitionsList("sfPlain");

        assertInstanceOf(DefaultStartProcessForm.class, form);
        assertEquals("Start the process \"Plain process\"?", ((Label<?>) form.getWindow().getComponent("confirmationLbl")).getValue());
        ((Button) form.getWindow().getComponent("startProcessBtn")).click();
        assertEquals(1, instances("sfPlain").size());
        assertFalse(screens.getOpenScreens().contains(form));
    }

    @Test
    @SuppressWarnings("unchecked")
    void inputDialogTakesTheBusinessKeyAndVariablesFromItsFields() {
        deployOrder("sfOrder");

        Screen form = startFromDefinitionsList("sfOrder");

        assertInstanceOf(DynamicStartProcessForm.class, form);
        assertEquals("Start process: Order", form.getWindow().getCaption());
        List<Component> fields = List.copyOf(((Form) form.getWindow().getComponent("form")).getComponents());
        assertEquals(List.of("Order number", "Amount"), fields.stream()
                .map(c -> ((Component.HasCaption) c).getCaption()).collect(Collectors.toList()));
        ((TextField<String>) fields.get(0)).typeText("A-17");
        ((TextField<Long>) fields.get(1)).typeText("250");
        ((Button) form.getWindow().getComponent("startProcessBtn")).click();

        ProcessInstanceData instance = instances("sfOrder").get(0);
        assertEquals("A-17", instance.getBusinessKey());
        assertEquals(250L, runtimeService.getVariable(instance.getId(), "amount"));
        assertEquals("A-17", runtimeService.getVariable(instance.getId(), "orderNo"));
        assertFalse(screens.getOpenScreens().contains(form));
    }

    @Test
    void requiredFieldLeftEmptyStopsTheStart() {
        deployOrder("sfRequired");
        Screen form = startFromDefinitionsList("sfRequired");
        notifications.getShown().clear();

        ((Button) form.getWindow().getComponent("startProcessBtn")).click();

        assertEquals("Fill in the field \"Order number\"", notifications.getShown().get(0).getCaption());
        assertEquals(List.of(), instances("sfRequired"));
        assertTrue(screens.getOpenScreens().contains(form));
    }
}
