/*
 * Edits an OutputDefinition, offering a fixed set of four type names and letting the user build a
 * list of distinct, non-empty output values. Each value in the edited item's output-value list
 * appears as a row with a label and a remove link. Adding or removing a value changes both the
 * list held by outputDefinitionDc and the rows in outputValuesBox, so the two stay in step. Rows
 * are rebuilt from the list on each show, and the add button and pressing Enter in the input field
 * share one add routine.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.outputdefinition;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.OutputDefinition;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.LinkButton;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.ScrollBoxLayout;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.TextInputField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

@UiController("bproc_OutputDefinitionEdit")
@UiDescriptor("output-definition-edit.xml")
@EditedEntityContainer("outputDefinitionDc")
@PrimaryEditorScreen(OutputDefinition.class)
public class OutputDefinitionEdit extends StandardEditor<OutputDefinition> {
  @Inject
  protected LookupField<String> typeLookup;
  @Inject
  protected TextField<String> labelField;
  @Inject
  protected UiComponents uiComponents;
  @Inject
  protected ScrollBoxLayout outputValuesBox;
  @Inject
  protected TextField<String> newOutputValueField;
  @Inject
  protected InstanceContainer<OutputDefinition> outputDefinitionDc;

  @Subscribe
  protected void onBeforeShow(Screen.BeforeShowEvent event) {
    // The type lookup offers only these four fixed strings.
    List<String> types = Arrays.asList("string", "number", "boolean", "date");
    typeLookup.setOptionsList(types);

    initOutputValuesBox();
  }

  protected void initOutputValuesBox() {
    // Clearing first means the rows come only from the current list, so a value cannot appear
    // twice because of leftover rows.
    outputValuesBox.removeAll();

    for (String outputValue : outputDefinitionDc.getItem().getOutputValues()) {
      Component outputValueLine = createOutputValueRow(outputValue);
      outputValuesBox.add(outputValueLine);
    }
  }

  /**
   * The remove listener captures this row's label and box, so a click deletes the value from the
   * edited item's list and removes exactly this row.
   */
  protected Component createOutputValueRow(String value) {
    HBoxLayout hbox = uiComponents.create(HBoxLayout.class);
    hbox.setWidth("100%");

    Label<String> label = uiComponents.create(Label.TYPE_STRING);
    label.setValue(value);

    LinkButton removeBtn = uiComponents.create(LinkButton.class);
    removeBtn.setIcon("font-icon:REMOVE");
    removeBtn.addClickListener(clickEvent -> {
      // List.remove(Object) drops the first element equal to the label text. Because
      // addNewOutputValue rejects duplicates, values added through this screen have only that one
      // match.
      outputDefinitionDc.getItem().getOutputValues().remove(label.getValue());
      outputValuesBox.remove(hbox);
    });

    hbox.add(label);
    hbox.add(removeBtn);
    // The label expands to take the spare width, which places the remove link at the right end of
    // the row.
    hbox.expand(label);

    return hbox;
  }

  @Subscribe
  protected void onAfterShow(Screen.AfterShowEvent event) {
    // Selecting the label text on show means typing replaces it at once.
    labelField.selectAll();
  }

  @Subscribe("addOutputValueBtn")
  protected void onAddOutputValueBtnClick(Button.ClickEvent event) {
    addNewOutputValue();
  }

  @Subscribe("newOutputValueField")
  protected void onNewOutputValueFieldEnterPress(TextInputField.EnterPressEvent event) {
    addNewOutputValue();
  }

  /**
   * Appends to the list and adds a row only when the text is non-null, non-empty and not already
   * present. The check uses equals, so "Yes" and "yes" are both accepted. For example, with the
   * list [yes, no], typing "no" adds nothing.
   */
  protected void addNewOutputValue() {
    String newValue = newOutputValueField.getValue();

    List<String> outputValues = outputDefinitionDc.getItem().getOutputValues();

    if (!Strings.isNullOrEmpty(newValue)
        && !outputValues.contains(newValue)) {

      outputValues.add(newValue);

      Component outputValueRow = createOutputValueRow(newValue);
      outputValuesBox.add(outputValueRow);
    }

    // The field is cleared in every case, including when the input was rejected.
    newOutputValueField.clear();
  }
}
