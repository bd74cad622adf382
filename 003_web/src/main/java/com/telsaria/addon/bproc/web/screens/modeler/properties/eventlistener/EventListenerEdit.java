/*
 * Edits an EventListenerModel whose events are kept as one comma-separated string. Before the
 * screen shows, it fills the event, entity type and class name lookups, splits the stored string
 * into selectedEvents, and draws one removable token per event in eventsBox. Picking an event in
 * eventSelectLookup appends it to the list, adds a token and rewrites the string. Each token's
 * remove button undoes all three. These two paths keep the list, the tokens and the entity's
 * events string in step.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.eventlistener;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.service.ClassPathScannerService;
import com.telsaria.addon.bproc.web.entities.model.EventListenerModel;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.AbstractAction;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.LinkButton;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.VBoxLayout;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.Install;
import com.telsaria.cuba.gui.screen.PrimaryEditorScreen;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

@UiController("bproc_EventListener.edit")
@UiDescriptor("event-listener-edit.xml")
@PrimaryEditorScreen(EventListenerModel.class)
@EditedEntityContainer("eventListenerDc")
public class EventListenerEdit extends StandardEditor<EventListenerModel> {

    @Inject
    protected LookupField<String> eventSelectLookup;

    @Inject
    protected UiComponents uiComponents;

    @Inject
    protected VBoxLayout eventsBox;

    @Inject
    protected LookupField<String> entityTypeLookup;

    @Inject
    protected LookupField<String> classNameField;

    @Inject
    protected ClassPathScannerService classPathScannerService;

    /**
     * Working list of chosen event names in display order. It must stay mutable because the tokens
     * add to it and remove from it.
     */
    protected List<String> selectedEvents = new ArrayList<>();

    @Subscribe
    protected void onBeforeShow(Screen.BeforeShowEvent event) {
        initEventsTokenList();

        entityTypeLookup.setOptionsList(getEntityTypeOptionsList());

        classNameField.setOptionsList(getClassNameOptionsList());

        if (!Strings.isNullOrEmpty(getEditedEntity().getEvents())) {
            // The result is copied into a new ArrayList because Arrays.asList returns a fixed-size
            // list, and add or remove on it would throw. For example, TASK_CREATED,TASK_COMPLETED
            // yields a two-element list. A null or empty string leaves the list empty.
            selectedEvents = new ArrayList<>(Arrays.asList(getEditedEntity().getEvents().split(",")));
        }

        // Tokens are drawn from the list, so they match the stored events one for one. A duplicate
        // in the stored string would get its own token.
        initEventsBox(selectedEvents);
    }

    @Install(to = "classNameField", subject = "newOptionHandler")
    protected void classNameFieldNewOptionHandler(String newOption) {
        // A typed class name that is not among the scanned options is stored directly on the
        // entity.
        getEditedEntity().setClassName(newOption);
    }

    protected void initEventsBox(List<String> selectedEvents) {
        for (String selectedEvent : selectedEvents) {
            eventsBox.add(createEventToken(selectedEvent));
        }
    }

    protected void initEventsTokenList() {
        eventSelectLookup.setOptionsList(getEventsOptionsList());
    }

    @Subscribe("eventSelectLookup")
    protected void onEventSelectLookupValueChange(HasValue.ValueChangeEvent event) {
        // Resetting the lookup below raises this event again with null, and that call ends here.
        if (event.getValue() == null)
            return;

        // An event that is already chosen is not added twice, but the lookup is still cleared.
        if (!selectedEvents.contains(event.getValue())) {
            selectedEvents.add((String) event.getValue());

            eventsBox.add(createEventToken((String) event.getValue()));

            getEditedEntity().setEvents(String.join(",", selectedEvents));
        }

        // Clearing the lookup makes it work as a picker, so the same event can be chosen again
        // after its token is removed.
        eventSelectLookup.setValue(null);
    }

    protected HBoxLayout createEventToken(String eventName) {
        HBoxLayout hbox = uiComponents.create(HBoxLayout.class);
        Label<String> label = uiComponents.create(Label.class);
        label.setAlignment(Component.Alignment.MIDDLE_LEFT);
        label.setValue(eventName);
        hbox.add(label);
        LinkButton removeBtn = uiComponents.create(LinkButton.class);
        removeBtn.setAlignment(Component.Alignment.MIDDLE_LEFT);
        // The caption is empty so that only the cross icon shows.
        removeBtn.setCaption("");
        removeBtn.setIcon("font-icon:TIMES");
        hbox.add(removeBtn);
        // The action captures this token and its event name. Removing it drops only this box and
        // the first matching list entry. Removing the last event leaves an empty events string.
        removeBtn.setAction(new AbstractAction("remove") {
            @Override
            public void actionPerform(Component component) {
                eventsBox.remove(hbox);
                selectedEvents.remove(eventName);
                getEditedEntity().setEvents(String.join(",", selectedEvents));
            }
        });

        return hbox;
    }

    protected List<String> getClassNameOptionsList() {
        // Offers class names found on the classpath that implement Flowable's
        // FlowableEventListener interface.
        return classPathScannerService.getClassNamesImplementingInterface("org.flowable.common.engine.api.delegate.event.FlowableEventListener");
    }

    protected List<String> getEntityTypeOptionsList() {
        // Fixed entity types offered for the listener, returned as a fixed-size list.
        return Arrays.asList("task", "execution", "process-instance", "process-definition", "job",
                "attachment", "comment", "identity-link");
    }

    protected List<String> getEventsOptionsList() {
        // Fixed event type names offered in eventSelectLookup. A chosen name is stored as it is in
        // the comma-separated events string.
        return Arrays.asList("ENGINE_CREATED",
                "ENGINE_CLOSED",
                "ENTITY_CREATED",
                "ENTITY_INITIALIZED",
                "ENTITY_UPDATED",
                "ENTITY_DELETED",
                "ENTITY_SUSPENDED",
                "ENTITY_ACTIVATED",
                "JOB_EXECUTION_SUCCESS",
                "JOB_EXECUTION_FAILURE",
                "JOB_RETRIES_DECREMENTED",
                "TIMER_SCHEDULED",
                "TIMER_FIRED",
                "JOB_CANCELED",
                "ACTIVITY_STARTED",
                "ACTIVITY_COMPLETED",
                "ACTIVITY_CANCELLED",
                "ACTIVITY_SIGNALED",
                "ACTIVITY_MESSAGE_RECEIVED",
                "ACTIVITY_MESSAGE_WAITING",
                "ACTIVITY_MESSAGE_CANCELLED",
                "ACTIVITY_ERROR_RECEIVED",
                "UNCAUGHT_BPMN_ERROR",
                "ACTIVITY_COMPENSATE",
                "MULTI_INSTANCE_ACTIVITY_STARTED",
                "MULTI_INSTANCE_ACTIVITY_COMPLETED",
                "MULTI_INSTANCE_ACTIVITY_CANCELLED",
                "VARIABLE_CREATED",
                "VARIABLE_UPDATED",
                "VARIABLE_DELETED",
                "TASK_ASSIGNED",
                "TASK_CREATED",
                "TASK_COMPLETED",
                "PROCESS_CREATED",
                "PROCESS_STARTED",
                "PROCESS_COMPLETED",
                "PROCESS_COMPLETED_WITH_TERMINATE_END_EVENT",
                "PROCESS_CANCELLED",
                "MEMBERSHIP_CREATED",
                "MEMBERSHIP_DELETED",
                "MEMBERSHIPS_DELETED");
    }
}
