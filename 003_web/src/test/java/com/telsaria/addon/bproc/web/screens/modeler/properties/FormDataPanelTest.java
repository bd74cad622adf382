/*
 * Tests the form data panel for start events and user tasks. Each test builds a form through the
 * panel and its editor screens and checks a createOrUpdateFormData message, which always carries
 * the whole form as formDataDTO, not only the changed part. The cases are an input dialog with new
 * fields, enum values and an outcome; a field copied from another task's form in the loaded XML;
 * and a screen form whose parameters and outcomes come from a FormData passed to bean.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.telsaria.addon.bproc.form.FormData;
import com.telsaria.addon.bproc.form.FormOutcome;
import com.telsaria.addon.bproc.form.FormParam;
import com.telsaria.addon.bproc.web.entities.model.FormFieldEnumValueModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.addon.bproc.web.entities.model.FormParamModel;
import com.telsaria.addon.bproc.web.entities.model.FormParamValueSource;
import com.telsaria.addon.bproc.web.entities.model.FormType;
import com.telsaria.addon.bproc.web.entities.model.OutcomeParamModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formfield.FormFieldEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formfield.FormFieldLookup;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formoutcome.FormOutcomeEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.formparam.FormParamEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.startevent.StartEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.usertask.UserTaskPropertiesFragment;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.telsaria.addon.bproc.web.screens.modeler.properties.PlayedModeler.*;
import static org.junit.jupiter.api.Assertions.*;

class FormDataPanelTest {

    @Test
    @SuppressWarnings("unchecked")
    void startEventInputDialog() {
        // This test does not drain the messages, because only the last one is checked.
        PlayedModeler modeler = new PlayedModeler();
        StartEventPropertiesFragment panel = modeler.select("bpmn:StartEvent", json("{'$type':'bpmn:StartEvent','id':'start'}"));
        ScreenFragment form = fragment(panel, "formDataPropertiesFragment");
        ((LookupField<FormType>) component(form, "formTypeLookupField")).setValue(FormType.INPUT_DIALOG);
        Table<?> fields = component(form, "formFieldsTable");

        fields.getAction("create").actionPerform(null);
        FormFieldEdit fieldEdit = opened(FormFieldEdit.class);
        ((LookupField<String>) component(fieldEdit, "processVariableLookup")).enterNewOption("orderAmount");
        ((LookupField<String>) component(fieldEdit, "formFieldTypeLookupField")).setValue("long");
        commit(fieldEdit);
        fields.getAction("create").actionPerform(null);
        fieldEdit = opened(FormFieldEdit.class);
        ((LookupField<String>) component(fieldEdit, "processVariableLookup")).enterNewOption("priority");
        ((LookupField<String>) component(fieldEdit, "formFieldTypeLookupField")).setValue("enum");
        Table<FormFieldEnumValueModel> enumValues = component(fieldEdit, "enumValuesTable");
        enumValues.getAction("add").actionPerform(null);
        // Enum values are filled in directly on the row entity after "add"; no editor screen opens
        // for them.
        enumValues.getRows().get(0).setValue("high");
        enumValues.getRows().get(0).setCaption("High");
        commit(fieldEdit);

        ((Table<?>) component(form, "outcomesTable")).getAction("create").actionPerform(null);
        FormOutcomeEdit outcomeEdit = opened(FormOutcomeEdit.class);
        // The outcome caption is derived from its id as well: submitOrder becomes "Submit order".
        type(component(outcomeEdit, "businessIdField"), "submitOrder");
        Table<OutcomeParamModel> params = component(outcomeEdit, "paramsTable");
        params.getAction("create").actionPerform(null);
        params.getRows().get(0).setName("mode");
        params.getRows().get(0).setValue("fast");
        commit(outcomeEdit);
        ((LookupField<String>) component(form, "businessKeyLookup")).pick("orderAmount");

        // Every change sends the full form again, so the last message holds all the edits above.
        // The assertion expects Priority before Order amount in formFields and depends on that
        // order.
        List<String> sent = modeler.sent();
        assertEquals(json("createOrUpdateFormData {'elementId':'start','formDataDTO':{'businessKey':'orderAmount','formFields':["
                + "{'caption':'Priority','editable':true,'enumValues':[{'caption':'High','value':'high'}],'id':'priority',"
                + "'properties':[],'required':false,'type':'enum'},"
                + "{'caption':'Order amount','editable':true,'enumValues':[],'id':'orderAmount','properties':[],'required':false,"
                + "'type':'long'}],'formParams':[],'openMode':'DIALOG','outcomes':[{'caption':'Submit order','icon':null,"
                + "'id':'submitOrder','params':[{'name':'mode','value':'fast'}]}],'screenId':null,'type':'input-dialog'}}"),
                sent.get(sent.size() - 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    void fieldTakenFromTheFormOfAnotherElement() {
        PlayedModeler modeler = new PlayedModeler();
        // Replaces the approve task in XML with a review task that has a two-field form, followed
        // by an empty approve task. If the search text is not found, String.replace returns XML
        // unchanged and the lookup below would have no fields to offer.
        modeler.browser.edited(XML.replace("<bpmn:userTask id=\"approve\" name=\"Approve\"/>", """
                <bpmn:userTask id="review"><bpmn:extensionElements><bproc:FormData type="input-dialog">
                  <bproc:FormField id="comment" caption="Comment" type="string" editable="true"/>
                  <bproc:FormField id="score" caption="Score" type="enum" editable="true" required="true">
                    <bproc:FormFieldProperty name="uiComponent" value="lookupField"/>
                    <bproc:FormFieldEnumValue value="low" caption="Low"/><bproc:FormFieldEnumValue value="high" caption="High"/>
                  </bproc:FormField>
                </bproc:FormData></bpmn:extensionElements></bpmn:userTask>
                <bpmn:userTask id="approve"/>"""));
        UserTaskPropertiesFragment panel = modeler.select("bpmn:UserTask", json("{'$type':'bpmn:UserTask','id':'approve'}"));
        ScreenFragment form = fragment(panel, "formDataPropertiesFragment");
        ((LookupField<FormType>) component(form, "formTypeLookupField")).pick("Input dialog");
        modeler.sent();

        ((Table<?>) component(form, "formFieldsTable")).getAction("add").actionPerform(null);
        FormFieldLookup lookup = opened(FormFieldLookup.class);
        Table<FormFieldModel> fields = component(lookup, "formFieldsTable");
        // The lookup lists the fields of the other task's form in document order, comment then
        // score.
        assertEquals(List.of("comment", "score"), fields.getRows().stream().map(FormFieldModel::getBusinessId).toList());
        fields.setSelected(fields.getRows().get(1));
        lookup.getWindow().getAction("lookupSelectAction").actionPerform(null);

        // The copied field keeps required, both enum values and its uiComponent property, and it
        // is the only field in the message.
        assertEquals(List.of(json("createOrUpdateFormData {'elementId':'approve','formDataDTO':{'businessKey':null,'formFields':["
                + "{'caption':'Score','editable':true,'enumValues':[{'caption':'Low','value':'low'},{'caption':'High','value':'high'}],"
                + "'id':'score','properties':[{'name':'uiComponent','value':'lookupField'}],'required':true,'type':'enum'}],"
                + "'formParams':[],'openMode':'DIALOG','outcomes':[],'screenId':null,'type':'input-dialog'}}")), modeler.sent());
    }

    @Test
    @SuppressWarnings("unchecked")
    void userTaskScreenForm() {
        // The panel takes its parameters and outcomes from this definition, as the expected
        // message shows: parameters amount and comment, outcome approve.
        FormData definition = new FormData();
        definition.setScreenId("order-review");
        FormParam amount = new FormParam();
        amount.setName("amount");
        FormParam comment = new FormParam();
        comment.setName("comment");
        definition.setFormParams(List.of(amount, comment));
        FormOutcome approve = new FormOutcome();
        approve.setId("approve");
        definition.setOutcomes(List.of(approve));
        definition.setOutputVariables(List.of());
        bean("orderReviewForm", definition);
        PlayedModeler modeler = new PlayedModeler();
        // the task's form still names a parameter that the screen no longer declares
        UserTaskPropertiesFragment panel = modeler.select("bpmn:UserTask", json("{'$type':'bpmn:UserTask','id':'approve',"
                + "'extensionElements':{'values':[{'$type':'bproc:FormData','type':'cuba-screen','screenId':'order-review',"
                + "'formParams':[{'name':'legacy','value':'x'},{'name':'amount','value':'10'}]}]}}"));
        ScreenFragment form = fragment(panel, "formDataPropertiesFragment");
        Table<FormParamModel> params = component(form, "formParamsTable");
        modeler.sent();

        // comment appears in the table even though the task's stored parameters do not name it;
        // get() fails if that row is missing.
        params.setSelected(params.getRows().stream().filter(p -> p.getName().equals("comment")).findFirst().get());
        params.getAction("edit").actionPerform(null);
        FormParamEdit paramEdit = opened(FormParamEdit.class);
        ((LookupField<FormParamValueSource>) component(paramEdit, "valueSourceLookup")).setValue(FormParamValueSource.PROCESS_VARIABLE);
        ((LookupField<String>) component(paramEdit, "valueProcessVariableLookup")).pick("manager");
        commit(paramEdit);

        // legacy is dropped because the screen does not declare it. amount keeps its stored value
        // 10 as directValue, comment becomes the process variable manager, and the outcome has a
        // null caption. openMode is null for a screen form.
        assertEquals(List.of(json("createOrUpdateFormData {'elementId':'approve','formDataDTO':{'businessKey':null,'formFields':[],"
                + "'formParams':[{'name':'amount','value':'10','valueSource':'directValue'},"
                + "{'name':'comment','value':'manager','valueSource':'processVariable'}],'openMode':null,"
                + "'outcomes':[{'caption':null,'icon':null,'id':'approve','params':[]}],'screenId':'order-review',"
                + "'type':'cuba-screen'}}")), modeler.sent());
    }
}
