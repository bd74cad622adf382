/*
 * Edits the candidate users of an assignment model from one of three sources: a table of chosen
 * users, a free expression, or a user list provider bean picked in a lookup. On show, the input
 * for the current source is made visible and filled from the stored raw value. Each later change
 * of that input goes through updateUserCandidatesValue, which writes both the raw value and the
 * candidate users string. Changing the source clears all inputs. Users are added to the table
 * through a user lookup screen opened from the table's add action.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.candidateusers;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.service.ClassPathScannerService;
import com.telsaria.addon.bproc.web.entities.model.AssignmentDetailsModel;
import com.telsaria.addon.bproc.web.entities.model.CandidateUsersSource;
import com.telsaria.addon.bproc.web.usergroup.UserGroupUserLookup;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.CollectionChangeType;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;

@UiController("bproc_CandidateUsersEdit")
@UiDescriptor("candidate-users-edit.xml")
@EditedEntityContainer("assignmentDetailsModelDc")
public class CandidateUsersEdit extends StandardEditor<AssignmentDetailsModel> {

    @Inject
    protected InstanceContainer<AssignmentDetailsModel> assignmentDetailsModelDc;
    @Inject
    protected TextField<String> candidateUsersExpressionField;
    @Inject
    protected LookupField<CandidateUsersSource> candidateUsersSourceLookup;
    @Inject
    protected LookupField<String> userListProviderLookup;
    @Inject
    protected Table<User> usersTable;
    @Inject
    protected ClassPathScannerService classPathScannerService;
    @Inject
    protected DataManager dataManager;
    @Inject
    protected CollectionContainer<User> usersDc;
    @Inject
    protected ScreenBuilders screenBuilders;

    /**
     * Sources offered in the source lookup. It is null unless setCandidateUsersSourceList is
     * called before showing, and while it is null the lookup options are left as they are.
     */
    protected List<CandidateUsersSource> candidateUsersSourceList;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        initComponentsVisibility();
        initUserListProviderLookup();

        switch (getEditedEntity().getCandidateUsersSource()) {
            case EXPRESSION:
                candidateUsersExpressionField.setValue(getEditedEntity().getCandidateUsersValue());
                break;
            case USER_LIST_PROVIDER:
                userListProviderLookup.setValue(getEditedEntity().getCandidateUsersValue());
                break;
            case USERS:
                // The raw value holds user ids separated by commas, which are parsed back into
                // user entities to fill the table.
                List<User> users = candidateUsersValueToUserList(getEditedEntity().getCandidateUsersValue());
                usersDc.setItems(users);
                break;
            default:
                break;
        }

        // Applied after the inputs are filled; without a list from the opener, the lookup shows
        // its default options.
        if (candidateUsersSourceList != null) {
            candidateUsersSourceLookup.setOptionsList(candidateUsersSourceList);
        }
    }

    @Subscribe(id = "assignmentDetailsModelDc", target = Target.DATA_CONTAINER)
    protected void onAssignmentDetailsModelDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<AssignmentDetailsModel> event) {
        // Only a change of the source reacts here; the value properties are also rewritten by this
        // screen and must not clear the inputs.
        if ("candidateUsersSource".equals(event.getProperty())) {
            initComponentsVisibility();
            // Inputs belonging to the previous source are emptied so their content is not written
            // back under the new one.
            usersDc.getMutableItems().clear();
            candidateUsersExpressionField.setValue(null);
            userListProviderLookup.setValue(null);
        }
    }

    protected void initComponentsVisibility() {
        // Each of the three sources shows exactly one input, and any other source hides all three.
        usersTable.setVisible(getEditedEntity().getCandidateUsersSource() == CandidateUsersSource.USERS);
        candidateUsersExpressionField.setVisible(getEditedEntity().getCandidateUsersSource() == CandidateUsersSource.EXPRESSION);
        userListProviderLookup.setVisible(getEditedEntity().getCandidateUsersSource() == CandidateUsersSource.USER_LIST_PROVIDER);
    }

    protected void initUserListProviderLookup() {
        List<String> beanNames = classPathScannerService.getUserListProviderBeanNames();
        // Provider bean names are listed in natural string order.
        beanNames.sort(String::compareTo);
        userListProviderLookup.setOptionsList(beanNames);
    }

    @Subscribe("candidateUsersExpressionField")
    protected void onCandidateUsersExpressionFieldValueChange(HasValue.ValueChangeEvent<String> event) {
        updateUserCandidatesValue();
    }

    @Subscribe("userListProviderLookup")
    protected void onUserListProviderLookupValueChange(HasValue.ValueChangeEvent event) {
        updateUserCandidatesValue();
    }

    @Subscribe(id = "usersDc", target = Target.DATA_CONTAINER)
    protected void onUsersDcCollectionChange(CollectionContainer.CollectionChangeEvent<User> event) {
        // Only additions and removals change the stored ids; other collection change types, such
        // as a refresh, are ignored.
        if (event.getChangeType() == CollectionChangeType.ADD_ITEMS || event.getChangeType() == CollectionChangeType.REMOVE_ITEMS) {
            updateUserCandidatesValue();
        }
    }

    /**
     * Writes the raw value and the candidate users string from the input of the current source. An
     * expression goes into both unchanged. A provider keeps the bean name as the raw value and
     * turns it into a call expression for the candidate users. Table users are stored as their ids
     * joined by commas, so two users give two ids with one comma between them; an empty table
     * gives an empty string.
     */
    protected void updateUserCandidatesValue() {
        switch (getEditedEntity().getCandidateUsersSource()) {
            case EXPRESSION:
                getEditedEntity().setCandidateUsersValue(candidateUsersExpressionField.getValue());
                getEditedEntity().setCandidateUsers(candidateUsersExpressionField.getValue());
                break;
            case USER_LIST_PROVIDER:
                getEditedEntity().setCandidateUsersValue(userListProviderLookup.getValue());
                getEditedEntity().setCandidateUsers(userListProviderToCandidateUsersExpression(userListProviderLookup.getValue()));
                break;
            case USERS:
                String value = usersDc.getItems()
                        .stream()
                        .map(user -> user.getId().toString())
                        .collect(Collectors.joining(",")
                        );
                getEditedEntity().setCandidateUsersValue(value);
                getEditedEntity().setCandidateUsers(value);
                break;
            default:
                break;
        }
    }

    protected List<User> candidateUsersValueToUserList(String value) {
        List<User> users = new ArrayList<>();
        if (!Strings.isNullOrEmpty(value)) {
            // Every part must be a full UUID string. A malformed part, including one with spaces
            // around a comma, makes UUID.fromString throw IllegalArgumentException, and
            // onBeforeShow stops there.
            List<UUID> ids = Arrays.stream(value.split(","))
                    .map(UUID::fromString)
                    .collect(Collectors.toList());

            // Ids with no matching user are dropped. Null or empty input skips the query and
            // returns an empty list.
            users = dataManager.load(User.class)
                    .query("select u from sec$User u where u.id in :ids")
                    .parameter("ids", ids)
                    .list();
        }

        return users;
    }

    protected String userListProviderToCandidateUsersExpression(String userListProvider) {
        if (Strings.isNullOrEmpty(userListProvider)) {
            return null;
        }
        // For the bean "userProvider" this gives "${userProvider.getForProcess(execution.id)}"; an
        // empty name gives null instead.
        return "${" + userListProvider + ".getForProcess(execution.id)}";
    }

    @Subscribe("usersTable.add")
    protected void onUsersTableAdd(Action.ActionPerformedEvent event) {
        // The lookup is built for usersTable, so users picked there go into the table's container
        // usersDc. That fires an ADD_ITEMS change, which rewrites the stored ids.
        UserGroupUserLookup lookup = screenBuilders.lookup(usersTable)
                .withScreenClass(UserGroupUserLookup.class)
                .build();
        lookup.show();
    }

    /**
     * Must be called before the screen is shown, since onBeforeShow is the only place that reads
     * the list.
     */
    public void setCandidateUsersSourceList(List<CandidateUsersSource> candidateUsersSourceList) {
        this.candidateUsersSourceList = candidateUsersSourceList;
    }
}
