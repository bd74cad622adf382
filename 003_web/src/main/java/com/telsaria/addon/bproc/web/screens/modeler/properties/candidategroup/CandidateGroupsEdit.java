/*
 * Edits the candidate groups of an assignment model from one of three sources: a table of chosen
 * user groups, a free expression, or a provider bean picked in a lookup. When the screen is shown,
 * only the input that matches the current source is visible, and it is filled from the stored raw
 * value. After that, each edit of that input goes through updateCandidateGroupsValue. That method
 * keeps two properties in step: the raw value, used to refill the inputs next time, and the
 * candidate groups string the model uses. Switching the source clears every input, so nothing from
 * the old source is kept.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.candidategroup;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.UserGroup;
import com.telsaria.addon.bproc.service.ClassPathScannerService;
import com.telsaria.addon.bproc.web.entities.model.AssignmentDetailsModel;
import com.telsaria.addon.bproc.web.entities.model.CandidateGroupsSource;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.Table;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.CollectionChangeType;
import com.telsaria.cuba.gui.model.CollectionContainer;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.EditedEntityContainer;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.StandardEditor;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

@UiController("bproc_GroupCandidatesEdit")
@UiDescriptor("candidate-groups-edit.xml")
@EditedEntityContainer("assignmentDetailsModelDc")
public class CandidateGroupsEdit extends StandardEditor<AssignmentDetailsModel> {

    @Inject
    protected CollectionContainer<UserGroup> userGroupsDc;
    @Inject
    protected DataManager dataManager;
    @Inject
    protected TextField<String> candidateGroupsExpressionField;
    @Inject
    protected Table<UserGroup> userGroupsTable;
    @Inject
    protected LookupField<String> userGroupListProviderLookup;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected ClassPathScannerService classPathScannerService;
    @Inject
    protected LookupField<CandidateGroupsSource> candidateGroupsSourceLookup;

    /**
     * Sources the opener allows. It stays null unless setAvailableCandidateGroupSourceList is
     * called before showing; while it is null, the source lookup keeps its own options.
     */
    protected List<CandidateGroupsSource> availableCandidateGroupSourceList;

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // Provider options are loaded before the stored value is put into the lookup below, so
        // that value can match one of the options.
        initUserGroupListProviderLookup();
        initComponentsVisibility();

        switch (getEditedEntity().getCandidateGroupsSource()) {
            case USER_GROUPS:
                // The raw value is a comma-separated list of group codes, such as "sales,hr",
                // which is turned back into group entities for the table.
                List<UserGroup> userGroups = candidateGroupsValueToUserGroupList(getEditedEntity().getCandidateGroupsValue());
                userGroupsDc.setItems(userGroups);
                break;
            case EXPRESSION:
                candidateGroupsExpressionField.setValue(getEditedEntity().getCandidateGroupsValue());
                break;
            case USER_GROUP_LIST_PROVIDER:
                userGroupListProviderLookup.setValue(getEditedEntity().getCandidateGroupsValue());
            default:
                break;
        }

        if (availableCandidateGroupSourceList != null) {
            candidateGroupsSourceLookup.setOptionsList(availableCandidateGroupSourceList);
        }
    }

    protected void initComponentsVisibility() {
        // Each of the three sources shows exactly one of the three inputs; any other source hides
        // all of them.
        userGroupsTable.setVisible(getEditedEntity().getCandidateGroupsSource() == CandidateGroupsSource.USER_GROUPS);
        userGroupListProviderLookup.setVisible(getEditedEntity().getCandidateGroupsSource() == CandidateGroupsSource.USER_GROUP_LIST_PROVIDER);
        candidateGroupsExpressionField.setVisible(getEditedEntity().getCandidateGroupsSource() == CandidateGroupsSource.EXPRESSION);
    }

    @Subscribe(id = "assignmentDetailsModelDc", target = Target.DATA_CONTAINER)
    protected void onAssignmentDetailsModelDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<AssignmentDetailsModel> event) {
        // Only a change of the source property is handled here; changes to the value properties,
        // which this screen writes itself, are ignored.
        if ("candidateGroupsSource".equals(event.getProperty())) {
            initComponentsVisibility();
            // Inputs of the old source are emptied so their content cannot be written back under
            // the new source.
            userGroupsDc.getMutableItems().clear();
            candidateGroupsExpressionField.setValue(null);
            userGroupListProviderLookup.setValue(null);
        }
    }

    @Subscribe("userGroupListProviderLookup")
    protected void onUserGroupListProviderLookupValueChange(HasValue.ValueChangeEvent event) {
        updateCandidateGroupsValue();
    }

    @Subscribe("candidateGroupsExpressionField")
    protected void onCandidateGroupsExpressionFieldValueChange(HasValue.ValueChangeEvent<String> event) {
        updateCandidateGroupsValue();
    }

    @Subscribe(id = "userGroupsDc", target = Target.DATA_CONTAINER)
    protected void onUserGroupsDcCollectionChange(CollectionContainer.CollectionChangeEvent<UserGroup> event) {
        // Only added or removed groups change the stored codes; other change types, such as a
        // refresh, leave them alone.
        if (event.getChangeType() == CollectionChangeType.ADD_ITEMS || event.getChangeType() == CollectionChangeType.REMOVE_ITEMS) {
            updateCandidateGroupsValue();
        }
    }

    /**
     * Rebuilds both properties from the input that matches the current source. For user groups,
     * codes "sales" and "hr" become "sales,hr" in both properties, and an empty table gives an
     * empty string. For an expression, both properties get the field text. For a provider, the raw
     * value keeps the bean name and the candidate groups get the expression built from it.
     */
    protected void updateCandidateGroupsValue() {
        switch (getEditedEntity().getCandidateGroupsSource()) {
            case USER_GROUPS:

                String value = userGroupsDc.getItems()
                        .stream()
                        .map(userGroup -> userGroup.getCode().toString())
                        .collect(Collectors.joining(",")
                        );
                getEditedEntity().setCandidateGroupsValue(value);
                getEditedEntity().setCandidateGroups(value);
                break;
            case EXPRESSION:
                getEditedEntity().setCandidateGroupsValue(candidateGroupsExpressionField.getValue());
                getEditedEntity().setCandidateGroups(candidateGroupsExpressionField.getValue());
                break;
            case USER_GROUP_LIST_PROVIDER:
                getEditedEntity().setCandidateGroupsValue(userGroupListProviderLookup.getValue());
                getEditedEntity().setCandidateGroups(userGroupListProviderToCandidateGroupsExpression(userGroupListProviderLookup.getValue()));
                break;
            default:
                break;
        }
    }

    protected String userGroupListProviderToCandidateGroupsExpression(String userGroupListProvider) {
        // An empty or missing bean name gives null rather than an expression with nothing before
        // the call.
        if (Strings.isNullOrEmpty(userGroupListProvider)) {
            return null;
        }
        // For the bean "groupProvider" this gives "${groupProvider.getForProcess(execution.id)}".
        return "${" + userGroupListProvider + ".getForProcess(execution.id)}";
    }

    /**
     * Splits on commas without trimming and loads the groups whose code matches. Codes with no
     * matching group are dropped, and null or empty input gives an empty list.
     */
    protected List<UserGroup> candidateGroupsValueToUserGroupList(String value) {
        List<UserGroup> userGroups = new ArrayList<>();
        if (!Strings.isNullOrEmpty(value)) {
            List<String> groupCodes = Arrays.stream(value.split(","))
                    .collect(Collectors.toList());

            userGroups = dataManager.load(UserGroup.class)
                    .query("select g from bproc_UserGroup g where g.code in :codes")
                    .parameter("codes", groupCodes)
                    .list();
        }

        return userGroups;
    }

    protected void initUserGroupListProviderLookup() {
        List<String> beanNames = classPathScannerService.getUserGroupListProviderBeanNames();
        // Bean names are shown in natural string order.
        beanNames.sort(String::compareTo);
        userGroupListProviderLookup.setOptionsList(beanNames);
    }

    /**
     * Must be called before the screen is shown, because the list is read only in onBeforeShow.
     */
    public void setAvailableCandidateGroupSourceList(List<CandidateGroupsSource> availableCandidateGroupSourceList) {
        this.availableCandidateGroupSourceList = availableCandidateGroupSourceList;
    }
}
