/*
 * Edit screen for one execution listener, where the user picks an event, a target type (Java
 * class, expression or delegate expression) and the matching value. On BeforeShow it collects
 * delegate class infos from the class path scanner service, then sets up the class-name, event and
 * type lookups in that order. The type lookup controls which of the three value inputs is visible,
 * and switching type clears all three values on the edited item. Choosing a non-empty class name
 * passes the collected class infos to the fields fragment.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.executionlistener;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.service.ClassPathScannerService;
import com.telsaria.addon.bproc.service.DelegateClassInfo;
import com.telsaria.addon.bproc.web.entities.model.ExecutionListenerModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.field.FieldsFragment;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

@UiController("ExecutionListenerModel.edit")
@UiDescriptor("execution-listener-edit.xml")
@PrimaryEditorScreen(ExecutionListenerModel.class)
@EditedEntityContainer("executionListenerDc")
public class ExecutionListenerEdit extends StandardEditor<ExecutionListenerModel> {

    @Inject
    protected LookupField<String> typeLookup;
    @Inject
    protected LookupField<String> classNameLookup;
    @Inject
    protected ClassPathScannerService classPathScannerService;
    @Inject
    protected LookupField<String> eventLookup;
    @Inject
    protected InstanceContainer<ExecutionListenerModel> executionListenerDc;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected TextField<String> expressionField;
    @Inject
    protected TextField<String> delegateExpressionField;
    @Inject
    protected FieldsFragment fieldsFragment;

    /**
     * Filled in onBeforeShow; it supplies the class-name options and is handed to fieldsFragment
     * whenever the class name changes.
     */
    protected List<DelegateClassInfo> delegateClassInfoList = new ArrayList<>();


    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // Both kinds go into one list, with execution listener classes first, so they come first
        // in the class-name options.
        delegateClassInfoList.addAll(classPathScannerService.getDelegateClassInfoList(ClassPathScannerService.DelegateClassInfoType.EXECUTION_LISTENER));
        delegateClassInfoList.addAll(classPathScannerService.getDelegateClassInfoList(ClassPathScannerService.DelegateClassInfoType.JAVA_DELEGATE));

        // The list must be filled before this call reads it. initTypeLookup runs last and sets its
        // initial value before it adds its change listener, so opening the screen does not wipe
        // the item's stored class name or expressions.
        initClassNameLookup();
        initEventLookup();
        initTypeLookup();
    }

    protected void initEventLookup() {
        eventLookup.setOptionsList(getEventLookupOptionsList());

        // Only an item with a null or empty event gets the default start; an existing event is
        // left unchanged.
        if (Strings.isNullOrEmpty(executionListenerDc.getItem().getEvent())) {
            eventLookup.setValue("start");
        }
    }

    protected void initTypeLookup() {
        typeLookup.setOptionsMap(getTypeLookupOptionsMap());
        String initialType = evaluateInitialTypeValue();
        typeLookup.setValue(initialType);
        initFieldsVisibility(initialType);

        // Registered after the initial setValue, so it reacts only to user changes. Clearing all
        // three values stops a value entered for the old type from staying on the item.
        typeLookup.addValueChangeListener(e -> {
            executionListenerDc.getItem().setClassName(null);
            executionListenerDc.getItem().setExpression(null);
            executionListenerDc.getItem().setDelegateExpression(null);

            initFieldsVisibility(e.getValue());
        });
    }

    protected void initClassNameLookup() {
        List<String> optionsList = delegateClassInfoList.stream()
                .map(DelegateClassInfo::getClassName)
                .collect(Collectors.toList());
        classNameLookup.setOptionsList(optionsList);

        // A class name typed by hand that is not among the options is written straight to the
        // edited item.
        classNameLookup.setNewOptionHandler(caption -> executionListenerDc.getItem().setClassName(caption));
    }

    /**
     * Chooses the type from the stored values, with expression ahead of delegate expression and
     * delegate expression ahead of class. Example: an empty expression with a delegate expression
     * set gives delegateExpression, and both empty gives class.
     */
    protected String evaluateInitialTypeValue() {
        String typeValue = "class";
        if (!Strings.isNullOrEmpty(executionListenerDc.getItem().getExpression())) {
            typeValue = "expression";
        } else if (!Strings.isNullOrEmpty(executionListenerDc.getItem().getDelegateExpression())) {
            typeValue = "delegateExpression";
        }

        return typeValue;
    }
    protected List<String> getEventLookupOptionsList() {
        return Arrays.asList("start", "end", "take");
    }

    /**
     * Keys are localized captions and values are type codes; LinkedHashMap keeps the captions in
     * this order in the lookup.
     */
    protected Map<String, String> getTypeLookupOptionsMap() {
        Map<String, String> options = new LinkedHashMap<>();
        options.put(messageBundle.getMessage("javaClass"), "class");
        options.put(messageBundle.getMessage("expression"), "expression");
        options.put(messageBundle.getMessage("delegateExpression"), "delegateExpression");

        return options;
    }

    /**
     * For each of the three codes exactly one input is shown; null or any other value hides all
     * three.
     */
    protected void initFieldsVisibility(String type) {
        classNameLookup.setVisible("class".equals(type));
        expressionField.setVisible("expression".equals(type));
        delegateExpressionField.setVisible("delegateExpression".equals(type));
    }

    @Subscribe(id = "executionListenerDc", target = Target.DATA_CONTAINER)
    protected void onExecutionListenerDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<ExecutionListenerModel> event) {
        // A className cleared by a type change arrives as null and is skipped, so fieldsFragment
        // is reinitialized only for a real class name.
        if ("className".equals(event.getProperty())) {
            String className = (String) event.getValue();
            if (!Strings.isNullOrEmpty(className)) {
                fieldsFragment.initForDelegateClassInfo(delegateClassInfoList, className);
            }
        }
    }
}
