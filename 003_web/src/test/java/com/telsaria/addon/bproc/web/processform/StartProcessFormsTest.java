/*
 * Drives the start of deployed processes through the UI as a user would. Each test deploys a
 * process under its own key, opens the definitions browser, runs the start action on that
 * definition and works with the screen opened last. Form fields are filled through their
 * components and the start button is clicked. The runtime service is then queried for the started
 * instance and its variables. Distinct keys keep one test's instance queries apart from the
 * others.
 */
package com.telsaria.addon.bproc.web.processform;

import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.service.BprocRuntimeService;
import com.telsaria.addon.bproc.testsupport.Bpmn;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.defaultstartform.DefaultStartProcessForm;
import com.telsaria.addon.bproc.web.screens.dynamicform.DynamicStartProcessForm;
import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.entity.UserGroupType;
import com.telsaria.cuba.core.entity.FileDescriptor;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.CheckBox;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.DateField;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.Form;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.ListComponent;
import com.telsaria.cuba.gui.components.ListEditor;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.PickerField;
import com.telsaria.cuba.gui.components.TextArea;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.upload.FileUploadingAPI;
import com.telsaria.cuba.security.entity.User;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Starting a process from the definitions list: the start action of the list hands the selected
 * definition to ProcessFormScreens and shows the form it gets back.
 */
class StartProcessFormsTest {

    /**
     * BPMN template whose only placeholder, the process id, is filled by String.format.
     * businessKey names the orderNo field, so the text typed there becomes the business key. The
     * two FormField lines are the span that later tests cut out with a regex and replace.
     */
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

    /**
     * Beans come from the shared TestContext, so open screens and shown notifications outlive one
     * test and the helpers read only the newest entries.
     */
    BprocRepositoryService repositoryService = TestContext.bean(BprocRepositoryService.class);
    BprocRuntimeService runtimeService = TestContext.bean(BprocRuntimeService.class);
    Screens screens = TestContext.bean(Screens.class);
    Notifications notifications = TestContext.bean(Notifications.class);

    /** Opens the definitions list, selects the latest definition of the key and runs its start action. */
    @SuppressWarnings("unchecked")
    Screen startFromDefinitionsList(String key) {
        Screen browse = screens.create("bproc_ProcessDefinitionData.browse", OpenMode.NEW_TAB);
        browse.show();
        DataGrid<ProcessDefinitionData> grid = (DataGrid<ProcessDefinitionData>) browse.getWindow().getComponent("processDefinitionsTable");
        // Matches on key only and takes the first row, so one row per key is assumed. An
        // undeployed key makes orElseThrow throw NoSuchElementException and fails the test here.
        grid.setSelected(grid.getRows().stream().filter(d -> d.getKey().equals(key)).findFirst().orElseThrow());
        grid.getAction("startProcess").actionPerform(grid);
        // The screen the start action opened is the last open screen, so this returns the start
        // form. If the action opened nothing, it would return the browser instead.
        return screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
    }

    List<ProcessInstanceData> instances(String key) {
        // Lists the instances of every version deployed under the key, so counts hold only while
        // each key is used by a single test.
        return runtimeService.createProcessInstanceDataQuery().processDefinitionKey(key).list();
    }

    void deployOrder(String key) {
        // The key serves as both the resource name and the process id. The UTF-8 bytes of the
        // filled template are what gets deployed.
        repositoryService.deployProcess(key + ".bpmn20.xml", String.format(ORDER_BPMN, key).getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void processWithoutFormDataStartsThroughTheDefaultForm() {
        // The start event has no FormData, so the start action falls back to the default
        // confirmation form, whose label quotes the process name.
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

        // FormData of type input-dialog yields the dynamic form, captioned with the process name.
        assertInstanceOf(DynamicStartProcessForm.class, form);
        assertEquals("Start process: Order", form.getWindow().getCaption());
        // Fields appear in the order of the FormField elements, Order number before Amount, and
        // the indexes 0 and 1 below rely on that order.
        List<Component> fields = List.copyOf(((Form) form.getWindow().getComponent("form")).getComponents());
        assertEquals(List.of("Order number", "Amount"), fields.stream()
                .map(c -> ((Component.HasCaption) c).getCaption()).collect(Collectors.toList()));
        ((TextField<String>) fields.get(0)).typeText("A-17");
        ((TextField<Long>) fields.get(1)).typeText("250");
        ((Button) form.getWindow().getComponent("startProcessBtn")).click();

        // The long-typed field turns the typed text 250 into the Long 250. orderNo, named as
        // businessKey, sets the business key and is still stored as a variable too.
        ProcessInstanceData instance = instances("sfOrder").get(0);
        assertEquals("A-17", instance.getBusinessKey());
        assertEquals(250L, runtimeService.getVariable(instance.getId(), "amount"));
        assertEquals("A-17", runtimeService.getVariable(instance.getId(), "orderNo"));
        assertFalse(screens.getOpenScreens().contains(form));
    }

    /**
     * One field per field type, with no captions, so each field is captioned with its id and the
     * test uses that as the map key. The enum values follow neither value nor caption order, so
     * the assertion on them shows the options keep XML order.
     */
    static final String ALL_TYPES_FIELDS = """
            <bproc:FormField id="text" type="string" editable="true"/>
            <bproc:FormField id="notes" type="multilineString" editable="true"/>
            <bproc:FormField id="qty" type="long" editable="true"/>
            <bproc:FormField id="price" type="double" editable="true"/>
            <bproc:FormField id="due" type="date" editable="true"/>
            <bproc:FormField id="meeting" type="dateTime" editable="true"/>
            <bproc:FormField id="urgent" type="boolean" editable="true"/>
            <bproc:FormField id="owner" type="user" editable="true"/>
            <bproc:FormField id="reviewers" type="userList" editable="true"/>
            <bproc:FormField id="group" type="entity" editable="true">
              <bproc:FormFieldProperty name="entityName" value="bproc_UserGroup"/>
              <bproc:FormFieldProperty name="uiComponent" value="lookupField"/>
            </bproc:FormField>
            <bproc:FormField id="groups" type="entityList" editable="true">
              <bproc:FormFieldProperty name="entityName" value="bproc_UserGroup"/>
            </bproc:FormField>
            <bproc:FormField id="attachment" type="file" editable="true"/>
            <bproc:FormField id="size" type="enum" editable="true">
              <bproc:FormFieldEnumValue value="s" caption="Small"/>
              <bproc:FormFieldEnumValue value="m" caption="Medium"/>
              <bproc:FormFieldEnumValue value="l" caption="Large"/>
              <bproc:FormFieldEnumValue value="xl" caption="Extra large"/>
              <bproc:FormFieldEnumValue value="xs" caption="Extra small"/>
              <bproc:FormFieldEnumValue value="xxl" caption="Huge"/>
            </bproc:FormField>
            <bproc:FormField id="groupType" type="platformEnum" editable="true">
              <bproc:FormFieldProperty name="enumClass" value="com.telsaria.addon.bproc.entity.UserGroupType"/>
            </bproc:FormField>""";

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void inputDialogBuildsAFieldForEachFieldType() {
        // (?s) lets .* span line breaks. The greedy match runs from the first FormField to the
        // closing FormData tag, so both original fields go and the tag is put back after the new
        // ones.
        repositoryService.deployProcess("sfTypes.bpmn20.xml", String.format(ORDER_BPMN, "sfTypes")
                .replaceAll("(?s)<bproc:FormField .*</bproc:FormData>", ALL_TYPES_FIELDS + "</bproc:FormData>")
                .getBytes(StandardCharsets.UTF_8));
        User alice = TestContext.createUser("sfAlice");
        // The group is committed so it can be offered as an option. The committed instance is kept
        // because it is what the variables must hold afterwards.
        UserGroup group = TestContext.bean(Metadata.class).create(UserGroup.class);
        group.setCode("sfGroup");
        group.setName("Field group");
        group = TestContext.bean(DataManager.class).commit(group);
        // Any fixed instant serves. The date and dateTime fields both get it and must return it
        // unchanged, with no truncation to the day.
        Date day = new Date(1_650_000_000_000L);

        Screen form = startFromDefinitionsList("sfTypes");
        // A LinkedHashMap keyed by caption keeps form order; two fields with the same caption
        // would overwrite each other.
        Map<String, Component> fields = new LinkedHashMap<>();
        for (Component c : ((Form) form.getWindow().getComponent("form")).getComponents()) {
            fields.put(((Component.HasCaption) c).getCaption(), c);
        }
        ((TextField<String>) fields.get("text")).typeText("t");
        ((TextArea<String>) fields.get("notes")).setValue("n");
        ((TextField<Long>) fields.get("qty")).typeText("3");
        ((TextField<Double>) fields.get("price")).typeText("2.5");
        ((DateField<Date>) fields.get("due")).setValue(day);
        ((DateField<Date>) fields.get("meeting")).setValue(day);
        ((CheckBox) fields.get("urgent")).setValue(true);
        ((PickerField<User>) fields.get("owner")).setValue(alice);
        ((ListEditor<User>) fields.get("reviewers")).setValue(List.of(alice));
        ((LookupField<UserGroup>) fields.get("group")).pick("Field group");
        ((ListEditor<UserGroup>) fields.get("groups")).setValue(List.of(group));
        ((FileUploadField) fields.get("attachment")).upload("a.txt", "abc".getBytes(StandardCharsets.UTF_8));
        // The option map keys are the captions in FormFieldEnumValue order, not sorted.
        LookupField<String> size = (LookupField<String>) fields.get("size");
        assertEquals(List.of("Small", "Medium", "Large", "Extra large", "Extra small", "Huge"), List.copyOf(size.getOptionsMap().keySet()));
        // Picking by caption stores the matching value, so the variable holds xl, not Extra large.
        size.pick("Extra large");
        ((LookupField) fields.get("groupType")).setValue(UserGroupType.USERS);
        ((Button) form.getWindow().getComponent("startProcessBtn")).click();

        // Values are compared in the fixed id order of the Stream below, so each expected element
        // lines up with the id at the same position.
        Map<String, Object> variables = runtimeService.getVariables(instances("sfTypes").get(0).getId());
        assertEquals(List.of("t", "n", 3L, 2.5, day, day, true, alice, List.of(alice), group, List.of(group), "xl", UserGroupType.USERS),
                Stream.of("text", "notes", "qty", "price", "due", "meeting", "urgent", "owner", "reviewers", "group", "groups",
                        "size", "groupType").map(variables::get).collect(Collectors.toList()));
        // The file field stores a FileDescriptor rather than the bytes. Its content is read back
        // through FileUploadingAPI and must equal what was uploaded.
        FileDescriptor file = (FileDescriptor) variables.get("attachment");
        assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), TestContext.bean(FileUploadingAPI.class).getFileContent(file));
    }

    @Test
    @SuppressWarnings("unchecked")
    void userFieldIsPickedThroughTheUserLookup() {
        // Same cut as above, leaving a single user field, which is therefore the first form
        // component.
        repositoryService.deployProcess("sfUser.bpmn20.xml", String.format(ORDER_BPMN, "sfUser")
                .replaceAll("(?s)<bproc:FormField .*</bproc:FormData>", "<bproc:FormField id=\"owner\" type=\"user\" editable=\"true\"/></bproc:FormData>")
                .getBytes(StandardCharsets.UTF_8));
        User bob = TestContext.createUser("sfBob");

        Screen form = startFromDefinitionsList("sfUser");
        PickerField<User> owner = (PickerField<User>) ((Form) form.getWindow().getComponent("form")).getComponents().iterator().next();
        // The picker's lookup action opens a user lookup on top, taken as the last open screen.
        // Its usersTable matches the lookup component declared by UserGroupUserLookup.
        owner.getAction("picker_lookup").actionPerform(owner);
        Screen lookup = screens.getOpenScreens().get(screens.getOpenScreens().size() - 1);
        ListComponent<User> users = (ListComponent<User>) lookup.getWindow().getComponent("usersTable");
        users.setSelected(bob);
        // Running the select action with no source component hands the selected user back to the
        // picker.
        lookup.getWindow().getAction("lookupSelectAction").actionPerform(null);
        ((Button) form.getWindow().getComponent("startProcessBtn")).click();

        assertEquals(bob, runtimeService.getVariable(instances("sfUser").get(0).getId(), "owner"));
    }

    @Test
    void requiredFieldLeftEmptyStopsTheStart() {
        deployOrder("sfRequired");
        Screen form = startFromDefinitionsList("sfRequired");
        // Earlier steps may already have shown notifications, so the list is emptied to make the
        // first entry the one raised by this click.
        notifications.getShown().clear();

        ((Button) form.getWindow().getComponent("startProcessBtn")).click();

        // Clicking start with Order number empty shows a notification naming the field's caption,
        // starts no instance and leaves the form open.
        assertEquals("Fill in the field \"Order number\"", notifications.getShown().get(0).getCaption());
        assertEquals(List.of(), instances("sfRequired"));
        assertTrue(screens.getOpenScreens().contains(form));
    }
}
