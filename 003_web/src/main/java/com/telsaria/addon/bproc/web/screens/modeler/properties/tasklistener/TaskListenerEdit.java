/*
 * Edits one task listener in a standard editor screen. Before the screen shows, the task-listener
 * delegate classes are loaded from the class-path scanner and used to fill the class-name lookup,
 * and then the event and type lookups are set up. The chosen type decides which of the class name,
 * expression and delegate expression fields is visible. When the item's class name changes, the
 * fields fragment is set up again from the same loaded class list.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.tasklistener;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.service.ClassPathScannerService;
import com.telsaria.addon.bproc.service.DelegateClassInfo;
import com.telsaria.addon.bproc.web.entities.model.TaskListenerModel;
import com.telsaria.addon.bproc.web.screens.modeler.properties.field.FieldsFragment;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.Screen;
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

@UiController("bproc_TaskListenerModel.edit")
@UiDescriptor("task-listener-edit.xml")
@EditedEntityContainer("taskListenerDc")
@PrimaryEditorScreen(TaskListenerModel.class)
public class TaskListenerEdit extends StandardEditor<TaskListenerModel> {

    @Inject
    protected LookupField<String> typeLookup;
    @Inject
    protected LookupField<String> classNameLookup;
    @Inject
    protected ClassPathScannerService classPathScannerService;
    @Inject
    protected LookupField<String> eventLookup;
    @Inject
    protected InstanceContainer<TaskListenerModel> taskListenerDc;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected TextField<String> expressionField;
    @Inject
    protected TextField<String> delegateExpressionField;

    /**
     * Filled in onBeforeShow and read again on every className change. It starts as an empty list,
     * so it is never null even before loading.
     */
    protected List<DelegateClassInfo> delegateClassInfoList = new ArrayList<>();
    @Inject
    protected FieldsFragment fieldsFragment;

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        // Loaded first because initClassNameLookup builds its options from this list.
        delegateClassInfoList = classPathScannerService.getDelegateClassInfoList(ClassPathScannerService.DelegateClassInfoType.TASK_LISTENER);

        initClassNameLookup();

        initEventLookup();

        // The type lookup is set up last. Its value-change listener is added only after the
        // initial setValue, so setting the starting type does not clear the stored class name or
        // expressions.
        initTypeLookup();
    }

    protected void initEventLookup() {
        eventLookup.setOptionsList(getEventLookupOptionsList());

        // A listener with no event, null or empty, defaults to "assignment", the first of the
        // offered events.
        if (Strings.isNullOrEmpty(taskListenerDc.getItem().getEvent())) {
            eventLookup.setValue("assignment");
        }
    }

    protected void initTypeLookup() {
        typeLookup.setOptionsMap(getTypeLookupOptionsMap());
        String initialType = evaluateInitialTypeValue();
        typeLookup.setValue(initialType);
        initFieldsVisibility(initialType);

        // switching the type clears the values of all type-specific fields
        typeLookup.addValueChangeListener(e -> {
            // All three values are cleared before the new field is shown, so the item keeps only
            // the value of the newly chosen type.
            taskListenerDc.getItem().setClassName(null);
            taskListenerDc.getItem().setExpression(null);
            taskListenerDc.getItem().setDelegateExpression(null);

            initFieldsVisibility(e.getValue());
        });
    }

    protected void initClassNameLookup() {
        List<String> optionsList = delegateClassInfoList
                .stream()
                .map(DelegateClassInfo::getClassName)
                .collect(Collectors.toList());
        classNameLookup.setOptionsList(optionsList);

        // Lets the user type a class name the scanner did not find. The typed caption is stored
        // directly on the item, which also raises the className change handled below.
        classNameLookup.setNewOptionHandler(caption -> {
            taskListenerDc.getItem().setClassName(caption);
        });
    }

    /**
     * A non-empty expression wins, then a non-empty delegate expression, otherwise "class". For
     * example, an item with both an expression and a delegate expression opens as "expression",
     * and an item with neither opens as "class".
     */
    protected String evaluateInitialTypeValue() {
        String typeValue = "class";
        if (!Strings.isNullOrEmpty(taskListenerDc.getItem().getExpression())) {
            typeValue = "expression";
        } else if (!Strings.isNullOrEmpty(taskListenerDc.getItem().getDelegateExpression())) {
            typeValue = "delegateExpression";
        }
        return typeValue;
    }


    protected List<String> getEventLookupOptionsList() {
        return Arrays.asList("assignment", "create", "complete", "delete");
    }

    /**
     * Keys are localized captions and values are the stored type codes. LinkedHashMap keeps the
     * lookup order Java class, expression, delegate expression.
     */
    protected Map<String, String> getTypeLookupOptionsMap() {
        Map<String, String> options = new LinkedHashMap<>();
        options.put(messageBundle.getMessage("javaClass"), "class");
        options.put(messageBundle.getMessage("expression"), "expression");
        options.put(messageBundle.getMessage("delegateExpression"), "delegateExpression");

        return options;
    }

    protected void initFieldsVisibility(String taskListenerType) {
        // Exactly one field is visible for each of the three known codes. For null or any other
        // value, all three fields are hidden.
        classNameLookup.setVisible("class".equals(taskListenerType));
        expressionField.setVisible("expression".equals(taskListenerType));
        delegateExpressionField.setVisible("delegateExpression".equals(taskListenerType));
    }

    @Subscribe(id = "taskListenerDc", target = Target.DATA_CONTAINER)
    protected void onTaskListenerDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<TaskListenerModel> event) {
        // Reacts to className changes from either the lookup or the new-option handler. A null or
        // empty name leaves the fields fragment unchanged.
        if ("className".equals(event.getProperty())) {
            String className = (String) event.getValue();
            if (!Strings.isNullOrEmpty(className)) {
                fieldsFragment.initForDelegateClassInfo(delegateClassInfoList, className);
            }
        }
    }
}
