/*
 * Checks that start form data, task form data and element extension properties are read from the
 * add-on's extension elements in a deployed BPMN model. One model, with a start form and an
 * approval user task, is deployed once before all tests, and its latest definition is kept in a
 * static field that the tests share. Fields, enum values and outcomes are asserted by index, so
 * they must keep their XML order. A separate test deploys a two-pool collaboration to check that
 * each pool's start form is looked up within its own process.
 */
package com.telsaria.addon.bproc.service;

import com.telsaria.addon.bproc.entity.ExtensionProperty;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.form.FormField;
import com.telsaria.addon.bproc.testsupport.TestContext;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Form data and extension properties as the README's "BPMN extension elements" writes them.
 */
class BprocFormServiceTest {

    /**
     * The start form names orderNo as its businessKey field. The task form repeats orderNo as
     * read-only, adds an entity field with an entityName property, and declares two outcomes, only
     * the first of which has an icon.
     */
    static final String BPMN = """
            <definitions xmlns="http://www.omg.org/spec/BPMN/20100524/MODEL" xmlns:bproc="http://schemas.telsaria.com/bproc" targetNamespace="test">
              <process id="orderProcess" isExecutable="true">
                <startEvent id="start">
                  <extensionElements>
                    <bproc:FormData type="input-dialog" openMode="DIALOG" businessKey="orderNo">
                      <bproc:FormField id="orderNo" caption="Order number" type="string" editable="true" required="true"/>
                      <bproc:FormField id="size" caption="Size" type="enum" editable="true" required="false">
                        <bproc:FormFieldEnumValue value="s" caption="Small"/>
                        <bproc:FormFieldEnumValue value="l" caption="Large"/>
                      </bproc:FormField>
                    </bproc:FormData>
                  </extensionElements>
                </startEvent>
                <sequenceFlow id="f1" sourceRef="start" targetRef="approve"/>
                <userTask id="approve" name="Approve">
                  <extensionElements>
                    <bproc:FormData type="input-dialog" openMode="DIALOG">
                      <bproc:FormField id="orderNo" caption="Order number" type="string" editable="false" required="false"/>
                      <bproc:FormField id="file" caption="File" type="entity" editable="true" required="false">
                        <bproc:FormFieldProperty name="entityName" value="sys$FileDescriptor"/>
                      </bproc:FormField>
                      <bproc:FormOutcome id="approved" caption="Approve" icon="font-icon:CHECK"/>
                      <bproc:FormOutcome id="rejected" caption="Reject"/>
                    </bproc:FormData>
                    <bproc:ExtensionProperty name="priority" value="high"/>
                    <bproc:ExtensionProperty name="team" value="sales"/>
                  </extensionElements>
                </userTask>
                <sequenceFlow id="f2" sourceRef="approve" targetRef="end"/>
                <endEvent id="end"/>
              </process>
            </definitions>""";

    static ProcessDefinitionData processDefinition;

    @BeforeAll
    static void deploy() {
        BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
        repositoryService.deployProcess("orderProcess.bpmn20.xml", BPMN.getBytes(StandardCharsets.UTF_8));
        // latestVersion picks the newest definition of key orderProcess, so a redeployment of the
        // same key within the context still gives the current definition.
        processDefinition = repositoryService.createProcessDefinitionDataQuery()
                .processDefinitionKey("orderProcess")
                .latestVersion()
                .singleResult();
    }

    @Test
    void startFormGivesFieldsAndBusinessKey() {
        FormData formData = TestContext.bean(BprocFormService.class).getStartFormData(processDefinition.getId());

        assertEquals("input-dialog", formData.getType());
        assertEquals("orderNo", formData.getBusinessKey());
        // Index 0 is orderNo because fields keep their XML order. The list compares id, caption,
        // type, editable and required in one go.
        FormField orderNo = formData.getFields().get(0);
        assertEquals(List.of("orderNo", "Order number", "string", true, true),
                List.of(orderNo.getId(), orderNo.getCaption(), orderNo.getType(), orderNo.isEditable(), orderNo.isRequired()));
        // The second field is size, and its second enum value, l, has the caption Large.
        assertEquals("Large", formData.getFields().get(1).getEnumValues().get(1).getCaption());
        // A start event declares no outcomes, so the list is present but empty.
        assertTrue(formData.getOutcomes().isEmpty());
    }

    @Test
    void startFormOfASecondPoolIsItsOwn() {
        // The template's placeholders are, in order: process id, start event id suffix, field id
        // and field caption.
        String pool = """
                <process id="%s" isExecutable="true">
                  <startEvent id="start%s">
                    <extensionElements>
                      <bproc:FormData type="input-dialog"><bproc:FormField id="%s" caption="%s" type="string"/></bproc:FormData>
                    </extensionElements>
                  </startEvent>
                </process>""";
        BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
        repositoryService.deployProcess("pools.bpmn20.xml", ("""
                <definitions xmlns="http://www.omg.org/spec/BPMN/20100524/MODEL" xmlns:bproc="http://schemas.telsaria.com/bproc" targetNamespace="test">
                  <collaboration id="pools">
                    <participant id="p1" processRef="firstPool"/>
                    <participant id="p2" processRef="secondPool"/>
                  </collaboration>"""
                + pool.formatted("firstPool", "1", "first", "First") + pool.formatted("secondPool", "2", "second", "Second")
                + "</definitions>").getBytes(StandardCharsets.UTF_8));
        String secondPoolId = repositoryService.createProcessDefinitionDataQuery()
                .processDefinitionKey("secondPool").latestVersion().singleResult().getId();

        FormData formData = TestContext.bean(BprocFormService.class).getStartFormData(secondPoolId);

        // This must be the second pool's own field, second, and not the first pool's field first,
        // which comes earlier in the same file.
        assertEquals("second", formData.getFields().get(0).getId());
    }

    @Test
    void taskFormGivesOutcomesAndTheVariableValues() {
        // The business key and the orderNo variable are both A-17. The field value asserted below
        // comes from the variable of the same name.
        ProcessInstanceData processInstance = TestContext.bean(BprocRuntimeService.class)
                .startProcessInstanceById(processDefinition.getId(), "A-17", Map.of("orderNo", "A-17"));
        TaskData task = TestContext.bean(BprocTaskService.class).createTaskDataQuery()
                .processInstanceId(processInstance.getId())
                .singleResult();

        FormData formData = TestContext.bean(BprocFormService.class).getTaskFormData(task.getId());

        // The value is filled from process variable orderNo. The field is not editable because the
        // task form declares it so, even though the start form's orderNo is editable.
        assertEquals("A-17", formData.getFields().get(0).getValue());
        assertFalse(formData.getFields().get(0).isEditable());
        // No variable named file exists, so the field's value is null.
        assertNull(formData.getFields().get(1).getValue());
        assertEquals("sys$FileDescriptor", formData.getFields().get(1).getPropertiesMap().get("entityName"));
        // Outcome ids come back in declared order. The first carries the icon and the second has
        // none.
        assertEquals(List.of("approved", "rejected"), formData.getOutcomes().stream().map(outcome -> outcome.getId()).toList());
        assertEquals("font-icon:CHECK", formData.getOutcomes().get(0).getIcon());
    }

    @Test
    void elementExtensionPropertiesAreRead() {
        // Looked up by definition id and the element id approve. The result holds the two
        // ExtensionProperty entries in XML order.
        List<ExtensionProperty> properties = TestContext.bean(BprocModelService.class)
                .getElementExtensionProperties(processDefinition.getId(), "approve");

        assertEquals(List.of("priority=high", "team=sales"),
                properties.stream().map(property -> property.getName() + "=" + property.getValue()).toList());
    }
}
