/*
 * Shows one DMN decision execution in a dialog editor and, before the screen appears, rewrites its
 * execution JSON as an indented, multi-line document so the form displays it readably; if the text
 * cannot be parsed, the error is logged and the original text is left as it was.
 */
package com.telsaria.addon.bproc.web.screens.processinstance.decisiondetails;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telsaria.addon.bproc.entity.DmnHistoricDecisionExecutionData;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.io.IOException;

import javax.inject.Inject;

import org.slf4j.Logger;

@UiController("bproc_DecisionDetailsScreen")
@UiDescriptor("decision-details-screen.xml")
@EditedEntityContainer("dmnHistoricDecisionExecutionDataDc")
public class DecisionDetailsScreen extends StandardEditor<DmnHistoricDecisionExecutionData> {

    @Inject
    protected Logger log;

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        String json = getEditedEntity().getExecutionJson();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // Reading into Object.class yields generic maps, lists and scalars, so any valid JSON
            // shape survives the round trip; for example, a one-line {"a":1,"b":[2,3]} comes back
            // spread over several indented lines.
            Object parsedJson = objectMapper.readValue(json, Object.class);
            String prettyJson = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(parsedJson);
            // The pretty text is written back into the edited entity because that is the value the
            // form field shows; when parsing fails, this line is skipped and the raw JSON stays.
            getEditedEntity().setExecutionJson(prettyJson);
        } catch (IOException e) {
            log.error("Error on creating pretty JSON", e);
        }
    }
}
