/*
 * Spring bean that the modeler's property panels call into. It turns edits of an element's common
 * fields into UpdateElementPropertiesCmd calls on the given Modeler, and shows stored candidate
 * group codes or user ids as readable names loaded through DataManager. It also builds localized
 * caption-to-id maps for type drop-downs and reorders rows of a collection container bound to a
 * list. The methods keep no state between calls; the injected DataManager, Metadata and Messages
 * are the only shared parts.
 */
package com.telsaria.addon.bproc.web.services;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.web.entities.model.CandidateGroupsSource;
import com.telsaria.addon.bproc.web.entities.model.CandidateUsersSource;
import com.telsaria.addon.bproc.web.entities.model.HasBusinessId;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateElementPropertiesCmd;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Messages;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.components.ListComponent;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.security.entity.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * What the modeler's property panels share: the common properties written to the diagram, the
 * captions of candidate fields and the type options.
 */
@org.springframework.stereotype.Component(ModelerPropsPanelUiHelper.NAME)
public class ModelerPropsPanelUiHelper {

    /**
     * Bean name under which the component is registered and looked up.
     */
    public static final String NAME = "bproc_ModelerPropsPanelUiHelper";

    /**
     * Loads the groups and users behind the candidate captions.
     */
    @Inject
    protected DataManager dataManager;
    @Inject
    protected Metadata metadata;
    /**
     * Supplies the localized captions for the option maps.
     */
    @Inject
    protected Messages messages;

    /**
     * Writes businessId (as "id", addressed by the previous id), name, documentation and async to
     * the element; other properties are left to the panel.
     */
    public void handleCommonPropertiesChanged(InstanceContainer.ItemPropertyChangeEvent<?> event, Modeler modeler) {
        Map<String, Object> properties = new HashMap<>();
        // Dispatches on the changed property name; any other property falls to default, and
        // nothing is sent to the modeler.
        switch (event.getProperty()) {
            case "businessId":
                // The diagram stores the business id as the element's "id" attribute.
                properties.put("id", event.getValue());
                // The element is addressed by the previous value because the diagram still knows
                // it under the old id; e.g. renaming "task1" to "approve" sends {id=approve} to
                // element "task1".
                modeler.updateElementProperties(new UpdateElementPropertiesCmd((String) event.getPrevValue(), properties));
                break;
            case "name":
            case "documentation":
            case "async":
                properties.put(event.getProperty(), event.getValue());
                // These properties keep their own names in the diagram, and the element is
                // addressed by its current business id, so the edited item must implement
                // HasBusinessId or the cast throws ClassCastException.
                modeler.updateElementProperties(new UpdateElementPropertiesCmd(
                        ((HasBusinessId) event.getItem()).getBusinessId(), properties));
                break;
            default:
                break;
        }
    }

    /**
     * The names of the groups whose codes the value joins; an expression or a provider bean name
     * as it is.
     */
    @Nullable
    public String generateCandidateGroupFieldCaption(@Nullable String value, @Nullable CandidateGroupsSource source) {
        // Only a non-empty value with the USER_GROUPS source holds group codes; for any other
        // source, including null, the value is returned untouched.
        if (Strings.isNullOrEmpty(value) || source != CandidateGroupsSource.USER_GROUPS) {
            return value;
        }
        // One query loads every group whose code is among the comma-separated parts, which are
        // matched exactly as split; "sales,hr" looks up "sales" and "hr".
        List<UserGroup> userGroups = dataManager.load(UserGroup.class)
                .query("select g from bproc_UserGroup g where g.code in :codes")
                .parameter("codes", Arrays.asList(value.split(",")))
                .list();
        // Names follow the order the query returns, not the order of the codes, and codes with no
        // matching group are left out.
        return userGroups.stream().map(metadata.getTools()::getInstanceName).collect(Collectors.joining(", "));
    }

    /**
     * The names of the users whose ids the value joins; an expression or a provider bean name as it
     * is.
     */
    @Nullable
    public String generateCandidateUsersFieldCaption(@Nullable String value, @Nullable CandidateUsersSource source) {
        // As for groups, only a non-empty value with the USERS source holds user ids.
        if (Strings.isNullOrEmpty(value) || source != CandidateUsersSource.USERS) {
            return value;
        }
        List<User> users = dataManager.load(User.class)
                .query("select u from sec$User u where u.id in :ids")
                .parameter("ids", Arrays.stream(value.split(",")).map(UUID::fromString).collect(Collectors.toList()))
                .list();
        // Ids with no user are dropped, and names come in query order.
        return users.stream().map(metadata.getTools()::getInstanceName).collect(Collectors.joining(", "));
    }

    /**
     * Caption to type id of the form field types.
     */
    public Map<String, String> getFormFieldTypesOptionsMap() {
        // Each id forms its message key with the prefix, e.g. "formFieldType.date".
        return optionsMap("formFieldType.", "string", "multilineString", "long", "double", "date", "dateTime",
                "boolean", "user", "userList", "entity", "entityList", "file", "enum", "platformEnum");
    }

    /**
     * Caption to type id of the process variable types.
     */
    public Map<String, String> getProcessVariableTypesOptionsMap() {
        // Same scheme with the "processVariableType." prefix; "object" appears only here, and the
        // form-only types only in the form list.
        return optionsMap("processVariableType.", "string", "long", "double", "date", "dateTime", "boolean",
                "user", "userList", "entity", "entityList", "object");
    }

    protected Map<String, String> optionsMap(String keyPrefix, String... ids) {
        // LinkedHashMap keeps the ids in the order given, so the options keep that order.
        Map<String, String> options = new LinkedHashMap<>();
        for (String id : ids) {
            // The localized caption is the key and the id the value, so if two ids share a
            // caption, only the later id is kept under it.
            options.put(messages.getMessage(ModelerPropsPanelUiHelper.class, keyPrefix + id), id);
        }
        return options;
    }

    /**
     * Moves the item selected in the list one place up in the container, keeps it selected and
     * runs the callback. Nothing happens when it is already first.
     */
    public <E> void moveTableItemUp(CollectionContainer<E> container, ListComponent<E> listComponent, Runnable afterMoveCallback) {
        moveTableItem(container, listComponent, -1, afterMoveCallback);
    }

    /**
     * Moves the item selected in the list one place down; nothing happens when it is already last.
     */
    public <E> void moveTableItemDown(CollectionContainer<E> container, ListComponent<E> listComponent, Runnable afterMoveCallback) {
        moveTableItem(container, listComponent, 1, afterMoveCallback);
    }

    protected <E> void moveTableItem(CollectionContainer<E> container, ListComponent<E> listComponent, int shift, Runnable afterMoveCallback) {
        // An item that is not in the list, such as a missing selection, gives index -1 and stops
        // at the guard below.
        E item = listComponent.getSingleSelected();
        List<E> items = container.getMutableItems();
        int index = items.indexOf(item);
        // E.g. items [A, B, C] with B selected and shift -1: index 1, newIndex 0.
        int newIndex = index + shift;
        // Leaves the list untouched when the item is absent or the move would pass either end; the
        // callback is then not run.
        if (index < 0 || newIndex < 0 || newIndex >= items.size()) {
            return;
        }
        // Removing first still lands on newIndex for a one-step shift: [A, B, C] becomes [A, C],
        // then B goes in at 0 for [B, A, C], or at 2 for [A, C, B].
        items.remove(index);
        items.add(newIndex, item);
        // Re-selects the moved item so the selection stays on it.
        listComponent.setSelected(item);
        // Runs only after an actual move.
        afterMoveCallback.run();
    }
}
