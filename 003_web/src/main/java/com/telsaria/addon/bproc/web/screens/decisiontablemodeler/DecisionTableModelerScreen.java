/*
 * Edits a DMN decision table as an in-memory model, shows it as a data grid, and lets the user
 * deploy it, save or open drafts, and upload or download its XML. A model comes from setDmnXml, an
 * uploaded file, a chosen draft, or createEmptyDecisionTableModel, and each one passes through
 * onNewDecisionTableModelAppeared. That method merges it into the data context, binds it to the
 * container, rebuilds the grid and stores the generated XML as the baseline. Adding or removing a
 * column rebuilds the whole grid, while typing in a cell writes straight into that rule's entry.
 * Unsaved changes are found by comparing freshly generated XML with the baseline, which deploying
 * and saving a draft also reset.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler;

import com.telsaria.addon.bproc.entity.ContentStorage;
import com.telsaria.addon.bproc.entity.DmnDecisionTableData;
import com.telsaria.addon.bproc.service.BprocDmnRepositoryService;
import com.telsaria.addon.bproc.web.screens.contentstorage.ContentStorageBrowse;
import com.telsaria.addon.bproc.web.screens.contentstorage.ContentStorageEdit;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.hitpolicy.HitPolicySelectScreen;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.inputdefinition.InputDefinitionEdit;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.inputentry.InputEntryEdit;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.ColumnDefinition;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.DecisionTableModel;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.HitPolicy;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.InputDefinition;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.InputEntry;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.OutputDefinition;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.OutputEntry;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.Rule;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.outputdefinition.OutputDefinitionEdit;
import com.telsaria.addon.bproc.web.services.DmnXmlParser;
import com.telsaria.addon.bproc.web.services.ModelerPropsPanelUiHelper;
import com.telsaria.addon.bproc.web.services.TenantUiHelper;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Messages;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.Component;
import com.telsaria.cuba.gui.components.ContentMode;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.DialogAction;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.Label;
import com.telsaria.cuba.gui.components.LinkButton;
import com.telsaria.cuba.gui.components.SourceCodeEditor;
import com.telsaria.cuba.gui.components.TabSheet;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.components.VBoxLayout;
import com.telsaria.cuba.gui.components.ValidationErrors;
import com.telsaria.cuba.gui.components.actions.BaseAction;
import com.telsaria.cuba.gui.components.actions.ItemTrackingAction;
import com.telsaria.cuba.gui.components.actions.ListAction;
import com.telsaria.cuba.gui.components.data.datagrid.ContainerDataGridItems;
import com.telsaria.cuba.gui.export.ByteArrayDataProvider;
import com.telsaria.cuba.gui.export.ExportDisplay;
import com.telsaria.cuba.gui.icons.CubaIcon;
import com.telsaria.cuba.gui.icons.Icons;
import com.telsaria.cuba.gui.model.CollectionPropertyContainer;
import com.telsaria.cuba.gui.model.DataContext;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.ChangeTracker;
import com.telsaria.cuba.gui.screen.ChangeTrackerCloseAction;
import com.telsaria.cuba.gui.screen.CloseAction;
import com.telsaria.cuba.gui.screen.FrameOwner;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.MultipleOpen;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.ScreenValidation;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.global.UserSession;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;

@UiController("bproc_DecisionTableModelerScreen")
@UiDescriptor("decision-table-modeler-screen.xml")
@MultipleOpen
public class DecisionTableModelerScreen extends Screen implements ChangeTracker {

    /**
     * Holds the one grid built in code; every rebuild empties this box and adds the new grid.
     */
    @Inject
    protected VBoxLayout gridContainer;
    @Inject
    protected Logger log;
    @Inject
    protected BprocDmnRepositoryService bprocDmnRepositoryService;
    @Inject
    protected DmnXmlParser dmnXmlParser;
    /**
     * Built in code rather than from the descriptor, and replaced on every structural change, so a
     * reference taken earlier may point to a grid no longer on screen.
     */
    protected DataGrid<Rule> grid;
    /**
     * After onNewDecisionTableModelAppeared this is the instance returned by the data context
     * merge, the same object held by decisionTableModelDc.
     */
    protected DecisionTableModel decisionTableModel;
    @Inject
    protected Notifications notifications;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected DataContext dataContext;
    @Inject
    protected UiComponents uiComponents;
    @Inject
    protected Metadata metadata;
    /**
     * addRule and the remove action change rules only through this container, while column changes
     * and the row-number column read decisionTableModel.getRules(); both must refer to the same
     * list for rule entries to stay aligned with the columns.
     */
    @Inject
    protected CollectionPropertyContainer<Rule> rulesDc;
    @Inject
    protected InstanceContainer<DecisionTableModel> decisionTableModelDc;
    @Inject
    protected Button addRuleBtn;
    @Inject
    protected Button removeRuleBtn;
    @Inject
    protected Dialogs dialogs;
    /**
     * Baseline XML from the last load, deploy or draft save; hasUnsavedChanges compares against
     * it, so it is null until onBeforeShow has run.
     */
    protected String initialDmnXml;
    @Inject
    protected Messages messages;
    @Inject
    protected Icons icons;
    @Inject
    protected ScreenValidation screenValidation;
    @Inject
    protected ModelerPropsPanelUiHelper modelerPropsPanelUiHelper;
    @Inject
    protected Button moveRuleDownBtn;
    @Inject
    protected Button moveRuleUpBtn;
    @Inject
    protected SourceCodeEditor xmlEditor;
    @Inject
    protected FileUploadField uploadDmnXmlBtn;
    @Inject
    protected DataManager dataManager;
    /**
     * Draft this model was opened from or last saved to; while it is null, saving a draft creates
     * a new ContentStorage instead of overwriting one.
     */
    protected ContentStorage decisionTableDraft;
    @Inject
    protected UserSession userSession;
    @Inject
    protected ExportDisplay exportDisplay;
    @Inject
    protected TenantUiHelper tenantUiHelper;

    /**
     * Only parses and keeps the model; the grid and container are filled when onBeforeShow passes
     * it through onNewDecisionTableModelAppeared, so this is meant to be called before the screen
     * is shown.
     */
    public void setDmnXml(String dmnXml) {
        this.decisionTableModel = dmnXmlParser.generateDecisionTableModel(dmnXml);
    }

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // With no XML given, the screen starts from a one-input, one-output, one-rule table.
        if (decisionTableModel == null) {
            decisionTableModel = createEmptyDecisionTableModel();
        }
        onNewDecisionTableModelAppeared();

        // Sets the caption a second time from the container item, which is the merged model.
        updateModelerScreenCaption(decisionTableModelDc.getItem().getDecisionId());
    }

    /**
     * Keeps the window caption in step with the decision id as it is edited.
     */
    @Subscribe(id = "decisionTableModelDc", target = Target.DATA_CONTAINER)
    private void onDecisionTableModelDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<DecisionTableModel> event) {
        switch (event.getProperty()) {
            // This case runs into default, which only breaks, so no other property is handled.
            case "decisionId":
                updateModelerScreenCaption((String) event.getValue());
            default:
                break;
        }
    }

    /**
     * Must run after every replacement of decisionTableModel. The order matters: the merged
     * instance is bound and drawn first, and the baseline XML is generated last from that same
     * instance so hasUnsavedChanges starts out false.
     */
    private void onNewDecisionTableModelAppeared() {
        // Reassigned because merge returns the instance the data context tracks, which later edits
        // and definition editors must use.
        decisionTableModel = getScreenData().getDataContext().merge(decisionTableModel);
        decisionTableModelDc.setItem(decisionTableModel);
        updateModelerScreenCaption(decisionTableModel.getDecisionId());
        grid = createDataGrid(decisionTableModel);
        // Empties the box before adding so only one grid is ever shown.
        gridContainer.removeAll();
        gridContainer.add(grid);

        initialDmnXml = dmnXmlParser.generateDmnXml(decisionTableModel);
    }

    /**
     * Builds the smallest valid table: hit policy UNIQUE, one string input, one string output, and
     * one rule with a blank entry for each. Entry counts must match definition counts because grid
     * columns find entries by position.
     */
    protected DecisionTableModel createEmptyDecisionTableModel() {
        DecisionTableModel decisionTableModel = metadata.create(DecisionTableModel.class);
        decisionTableModel.setHitPolicy(HitPolicy.UNIQUE);

        InputDefinition inputDefinition = metadata.create(InputDefinition.class);
        inputDefinition.setDefinitionId(generateInputDefinitionId());
        inputDefinition.setLabel("Input 1");
        inputDefinition.setType("string");
        inputDefinition.setExpression("input_1");
        decisionTableModel.getInputDefinitions().add(inputDefinition);

        OutputDefinition outputDefinition = metadata.create(OutputDefinition.class);
        outputDefinition.setDefinitionId(generateOutputDefinitionId());
        outputDefinition.setLabel("Output 1");
        outputDefinition.setType("string");
        outputDefinition.setExpression("output_1");
        decisionTableModel.getOutputDefinitions().add(outputDefinition);

        Rule rule = metadata.create(Rule.class);
        InputEntry inputEntry = metadata.create(InputEntry.class);
        inputEntry.setId(generateInputEntryId());
        // Entries start as empty text; the grid shows the "-" prompt for them.
        inputEntry.setText("");
        rule.getInputEntries().add(inputEntry);

        OutputEntry outputEntry = metadata.create(OutputEntry.class);
        outputEntry.setId(generateOutputEntryId());
        outputEntry.setText("");
        rule.getOutputEntries().add(outputEntry);
        decisionTableModel.getRules().add(rule);
        return decisionTableModel;
    }

    /**
     * Builds a fresh grid for the given model: a row-number column whose header holds the hit
     * policy link, one generated column per input definition, then one per output definition, and
     * a header row above that joins the inputs and the outputs. Each column takes its entry from a
     * rule by the definition's position, so every rule's entry lists must stay aligned with the
     * definition lists.
     */
    public DataGrid<Rule> createDataGrid(DecisionTableModel decisionTableModel) {
        DataGrid<Rule> grid = uiComponents.create("dataGrid");
        grid.setColumnsCollapsingAllowed(false);
        grid.setColumnReorderingAllowed(false);
        grid.setHeight("100%");
        grid.setWidth("100%");

        DataGrid.HeaderRow mainHeaderRow = grid.getDefaultHeaderRow();

        // Rows come from rulesDc, not from the model argument, so rule additions and removals
        // through the container show without a rebuild.
        grid.setItems(new ContainerDataGridItems<>(rulesDc));

        DataGrid.Column<Rule> hitPolicyColumn = grid.addGeneratedColumn("hitPolicy", new DataGrid.ColumnGenerator<Rule, String>() {
            @Override
            public String getValue(DataGrid.ColumnGeneratorEvent<Rule> event) {
                // Row number is position plus one, found with indexOf in the model's rule list;
                // the third rule shows "3". Nothing about the hit policy is computed here despite
                // the column id.
                return String.valueOf(decisionTableModel.getRules().indexOf(event.getItem()) + 1);
            }

            @Override
            public Class<String> getType() {
                return String.class;
            }
        });
        hitPolicyColumn.setWidth(50.0);
        // The default header cell above the row numbers hosts the hit policy link instead of text.
        DataGrid.HeaderCell hitPolicyHeaderCell = mainHeaderRow.getCell(hitPolicyColumn.getId());
        hitPolicyHeaderCell.setComponent(createHitPolicyComponent(decisionTableModel));

        for (int i = 0; i < decisionTableModel.getInputDefinitions().size(); i++) {
            // Copied into an effectively final local so the generator below can capture the column
            // position.
            int idx = i;
            InputDefinition inputDefinition = decisionTableModel.getInputDefinitions().get(idx);
            // The definition id doubles as the column id and the header lookup key, so ids must be
            // unique across all inputs and outputs.
            String columnId = inputDefinition.getDefinitionId();
            DataGrid.Column<Rule> column = grid.addGeneratedColumn(columnId, new DataGrid.ColumnGenerator<Rule, Component>() {
                @Override
                public Component getValue(DataGrid.ColumnGeneratorEvent<Rule> event) {
                    HBoxLayout hbox = uiComponents.create(HBoxLayout.class);
                    TextField<String> textField = uiComponents.create(TextField.NAME);
                    // Entry picked by the column's position; a rule with fewer entries than
                    // definitions would fail here.
                    InputEntry inputEntry = event.getItem().getInputEntries().get(idx);
                    textField.setValue(inputEntry.getText());
                    // Typing writes straight into the entry, so the model always holds what is
                    // shown without a separate apply step.
                    textField.addValueChangeListener(stringValueChangeEvent ->
                            inputEntry.setText(stringValueChangeEvent.getValue()));
                    textField.setInputPrompt("-");
                    hbox.add(textField);
                    Button editBtn = uiComponents.create(Button.class);
                    editBtn.setIcon("font-icon:EDIT");
                    // Opens InputEntryEdit as a dialog, seeded with the column's type and the
                    // cell's current text.
                    editBtn.setAction(new BaseAction("openInputEntryEditor").withHandler(actionPerformedEvent -> {
                        InputEntryEdit inputEntryEdit = screenBuilders.screen(DecisionTableModelerScreen.this)
                                .withScreenClass(InputEntryEdit.class)
                                .withOpenMode(OpenMode.DIALOG)
                                .build();
                        inputEntryEdit.setType(inputDefinition.getType());
                        inputEntryEdit.setExpression(inputEntry.getText());
                        inputEntryEdit.addAfterCloseListener(dtEntryEditAfterScreenCloseEvent -> {
                            // Only a committing close changes the cell; setting the field value
                            // fires the listener above, which copies the built expression into the
                            // entry.
                            if (dtEntryEditAfterScreenCloseEvent.getCloseAction() == FrameOwner.WINDOW_COMMIT_AND_CLOSE_ACTION) {
                                textField.setValue(inputEntryEdit.buildExpression());
                            }
                        });
                        inputEntryEdit.show();
                    }));
                    hbox.add(editBtn);
                    // The text field takes the free width and the edit button keeps its natural
                    // size.
                    hbox.expand(textField);
                    hbox.setHeight("100%");
                    hbox.setWidth("100%");
                    return hbox;
                }

                @Override
                public Class<Component> getType() {
                    return Component.class;
                }
            });
            // A component renderer is needed so the generated layout is shown as a widget rather
            // than as text.
            column.setRenderer(grid.createRenderer(DataGrid.ComponentRenderer.class));

            DataGrid.HeaderCell headerCell = mainHeaderRow.getCell(columnId);
            // Passes the whole input list so the header's add and remove buttons can find this
            // column's position in it.
            headerCell.setComponent(createColumnDefinitionHeaderComponent(inputDefinition, decisionTableModel.getInputDefinitions()));
        }

        for (int i = 0; i < decisionTableModel.getOutputDefinitions().size(); i++) {
            int idx = i;
            OutputDefinition outputDefinition = decisionTableModel.getOutputDefinitions().get(idx);
            String columnId = outputDefinition.getDefinitionId();
            // Output cells are plain text fields without a separate editor dialog.
            DataGrid.Column<Rule> column = grid.addGeneratedColumn(columnId, new DataGrid.ColumnGenerator<Rule, Component>() {
                @Override
                public Component getValue(DataGrid.ColumnGeneratorEvent<Rule> event) {
                    TextField<String> textField = uiComponents.create(TextField.NAME);
                    OutputEntry outputEntry = event.getItem().getOutputEntries().get(idx);
                    textField.setValue(outputEntry.getText());
                    textField.setInputPrompt("-");
                    textField.addValueChangeListener(stringValueChangeEvent ->
                            outputEntry.setText(stringValueChangeEvent.getValue()));
                    textField.setWidth("100%");
                    textField.setHeight("100%");
                    return textField;
                }

                @Override
                public Class<Component> getType() {
                    return Component.class;
                }
            });
            column.setRenderer(grid.createRenderer(DataGrid.ComponentRenderer.class));

            DataGrid.HeaderCell headerCell = mainHeaderRow.getCell(columnId);
            headerCell.setComponent(createColumnDefinitionHeaderComponent(outputDefinition, decisionTableModel.getOutputDefinitions()));
        }

        // Prepends a row above the default header to group the columns under "input" and "output"
        // captions.
        DataGrid.HeaderRow joiningHeader = grid.prependHeaderRow();

        String[] inputColumnIds = decisionTableModel.getInputDefinitions().stream()
                .map(ColumnDefinition::getDefinitionId)
                .toArray(String[]::new);
        // Joining needs more than one cell, so a single column uses its own cell. At least one
        // input is required here, since inputColumnIds[0] on an empty array throws.
        DataGrid.HeaderCell inputJoiningHeader = inputColumnIds.length > 1
                ? joiningHeader.join(inputColumnIds)
                : joiningHeader.getCell(inputColumnIds[0]);
        inputJoiningHeader.setComponent(createJoiningHeaderCell("input"));

        String[] outputColumnIds = decisionTableModel.getOutputDefinitions().stream()
                .map(ColumnDefinition::getDefinitionId)
                .toArray(String[]::new);
        // Same rule for outputs: at least one output definition is required.
        DataGrid.HeaderCell outputJoiningHeader = outputColumnIds.length > 1
                ? joiningHeader.join(outputColumnIds)
                : joiningHeader.getCell(outputColumnIds[0]);
        outputJoiningHeader.setComponent(createJoiningHeaderCell("output"));

        // Removes the column with id description, leaving the row-number, input and output
        // columns.
        grid.removeColumn("description");

        // Actions are bound again on every rebuild so the buttons act on the grid now shown.
        createGridActionButtons(grid);

        return grid;
    }

    /**
     * Creates the add, remove, move-up and move-down actions, registers each on the grid and binds
     * it to its descriptor button. The three item-tracking actions depend on the grid selection,
     * and every rule change goes through rulesDc so the grid follows it.
     */
    protected void createGridActionButtons(DataGrid<Rule> grid) {
        ListAction addRuleAction = (ListAction) new ListAction("addRule")
                .withHandler(actionPerformedEvent -> addRule())
                .withDescription(messageBundle.getMessage("addRule"))
                .withCaption(messageBundle.getMessage("addRule"))
                .withIcon("font-icon:PLUS");
        grid.addAction(addRuleAction);
        addRuleBtn.setAction(addRuleAction);

        // Removes all selected rules through the container; each rule's entries go with it, so
        // column alignment is kept.
        ListAction removeRuleAction = new ItemTrackingAction("removeRule").withHandler(actionPerformedEvent -> {
            Set<Rule> selectedRules = grid.getSelected();
            rulesDc.getMutableItems().removeAll(selectedRules);
        })
                .withDescription(messageBundle.getMessage("removeRule"))
                .withCaption(messageBundle.getMessage("removeRule"))
                .withIcon("font-icon:MINUS");
        grid.addAction(removeRuleAction);
        removeRuleBtn.setAction(removeRuleAction);

        // Reordering is left to the helper, which gets the container, the grid and a no-op
        // callback.
        ListAction moveUpAction = new ItemTrackingAction("moveUp")
                .withHandler(actionPerformedEvent -> modelerPropsPanelUiHelper.moveTableItemUp(rulesDc, grid, () -> {
                }))
                .withCaption(messageBundle.getMessage("moveUp"))
                .withIcon("font-icon:CARET_UP")
                .withCaption(messageBundle.getMessage("moveRuleUp"))
                .withDescription(messageBundle.getMessage("moveRuleUp"));
        grid.addAction(moveUpAction);
        moveRuleUpBtn.setAction(moveUpAction);

        ListAction moveDownAction = new ItemTrackingAction("moveDown")
                .withHandler(actionPerformedEvent -> modelerPropsPanelUiHelper.moveTableItemDown(rulesDc, grid, () -> {
                }))
                .withIcon("font-icon:CARET_DOWN")
                .withCaption(messageBundle.getMessage("moveRuleDown"))
                .withDescription(messageBundle.getMessage("moveRuleDown"));
        grid.addAction(moveDownAction);
        moveRuleDownBtn.setAction(moveDownAction);
    }

    /**
     * Builds the caption box for a joined header cell; the argument is a message key such as
     * "input", not the caption text.
     */
    protected HBoxLayout createJoiningHeaderCell(String captionMessageKey) {
        HBoxLayout headerBox = uiComponents.create(HBoxLayout.class);
        headerBox.setWidth("100%");
        Label<String> headerLabel = uiComponents.create(Label.TYPE_DEFAULT);
        headerLabel.setValue(messageBundle.getMessage(captionMessageKey));
        headerLabel.setAlignment(Component.Alignment.MIDDLE_CENTER);
        headerBox.add(headerLabel);
        headerBox.setHeight("100%");
        return headerBox;
    }

    /**
     * Returns a link captioned with the current hit policy. Clicking opens a dialog seeded with
     * the policy and aggregation; only a committing close copies both back into the model and
     * refreshes the caption, and any other close leaves them as they were.
     */
    protected Component createHitPolicyComponent(DecisionTableModel decisionTableModel) {
        LinkButton linkButton = uiComponents.create(LinkButton.class);
        linkButton.setCaption(decisionTableModel.getHitPolicyCaption());
        linkButton.addClickListener(clickEvent -> {
            HitPolicySelectScreen screen = screenBuilders.screen(this)
                    .withScreenClass(HitPolicySelectScreen.class)
                    .withOpenMode(OpenMode.DIALOG)
                    .withAfterCloseListener(afterCloseEvent -> {
                        if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                            HitPolicy hitPolicy = ((HitPolicySelectScreen) afterCloseEvent.getScreen()).getHitPolicy();
                            decisionTableModel.setHitPolicy(hitPolicy);
                            decisionTableModel.setAggregation(((HitPolicySelectScreen) afterCloseEvent.getScreen()).getAggregation());
                            linkButton.setCaption(decisionTableModel.getHitPolicyCaption());
                        }
                    }).build();
            screen.setHitPolicy(decisionTableModel.getHitPolicy());
            screen.setAggregation(decisionTableModel.getAggregation());
            screen.show();
        });
        return linkButton;
    }

    /**
     * Builds a column header: a link that opens the definition in its editor, then a remove button
     * and an add button. The editor is given this screen's data context as parent, so its changes
     * reach the merged definition; the link caption and description are refreshed after any close.
     */
    protected Component createColumnDefinitionHeaderComponent(ColumnDefinition columnDefinition, List<? extends ColumnDefinition> columnDefinitionCollection) {
        // Decides once which editor screen and entity type the link opens.
        boolean isInputDefinition = columnDefinition instanceof InputDefinition;
        HBoxLayout hbox = uiComponents.create("hbox");
        hbox.setWidth("100%");
        LinkButton linkButton = uiComponents.create(LinkButton.class);
        linkButton.setCaption(columnDefinition.getLabel());
        linkButton.setDescription(columnDefinition.getDescription());
        linkButton.addClickListener(clickEvent -> {
            if (isInputDefinition) {
                InputDefinitionEdit screen = screenBuilders.editor(InputDefinition.class, this)
                        .withScreenClass(InputDefinitionEdit.class)
                        .withOpenMode(OpenMode.DIALOG)
                        .editEntity((InputDefinition) columnDefinition)
                        .withParentDataContext(dataContext)
                        .withAfterCloseListener(closeEvent -> {
                            linkButton.setCaption(columnDefinition.getLabel());
                            linkButton.setDescription(columnDefinition.getDescription());
                        })
                        .build();
                screen.show();
            } else {
                OutputDefinitionEdit screen = screenBuilders.editor(OutputDefinition.class, this)
                        .withScreenClass(OutputDefinitionEdit.class)
                        .withOpenMode(OpenMode.DIALOG)
                        .editEntity((OutputDefinition) columnDefinition)
                        .withParentDataContext(dataContext)
                        .withAfterCloseListener(closeEvent -> {
                            linkButton.setCaption(columnDefinition.getLabel());
                            linkButton.setDescription(columnDefinition.getDescription());
                        })
                        .build();
                screen.show();
            }
        });
        HBoxLayout linkButtonContainer = uiComponents.create(HBoxLayout.class);
        linkButton.setAlignment(Component.Alignment.MIDDLE_CENTER);
        linkButtonContainer.add(linkButton);
        hbox.add(linkButtonContainer);

        Button removeColumnBtn = uiComponents.create(Button.class);
        removeColumnBtn.setIcon("font-icon:MINUS");
        removeColumnBtn.setStyleName("borderless");
        removeColumnBtn.setAlignment(Component.Alignment.MIDDLE_RIGHT);
        removeColumnBtn.setDescription(messageBundle.getMessage("removeColumn"));
        removeColumnBtn.addClickListener(clickEvent -> removeColumnDefinition(columnDefinition, columnDefinitionCollection));
        // Enabled only while the list holds more than one definition, so editing here always
        // leaves at least one input and one output column for the joining header. The state is
        // fixed at build time, which holds because every add or remove rebuilds the grid.
        removeColumnBtn.setEnabled(columnDefinitionCollection.size() > 1);
        hbox.add(removeColumnBtn);

        Button addColumnBtn = uiComponents.create(Button.class);
        addColumnBtn.setIcon("font-icon:PLUS");
        addColumnBtn.setStyleName("borderless");
        addColumnBtn.setAlignment(Component.Alignment.MIDDLE_RIGHT);
        addColumnBtn.setDescription(messageBundle.getMessage("addColumn"));
        addColumnBtn.addClickListener(clickEvent -> {
            if (columnDefinition instanceof InputDefinition) {
                // Inserts the new column right after this one: clicking plus on the first input,
                // at index 0, inserts at index 1.
                addInputDefinition(columnDefinitionCollection.indexOf(columnDefinition) + 1);
            } else {
                addOutputDefinition(columnDefinitionCollection.indexOf(columnDefinition) + 1);
            }
        });
        hbox.add(addColumnBtn);

        hbox.expand(linkButtonContainer);

        return hbox;
    }

    /**
     * Creates a rule with one blank entry per input and per output definition, in definition
     * order, so the new row lines up with the columns.
     */
    protected void addRule() {
        Rule rule = metadata.create(Rule.class);
        for (int i = 0; i < decisionTableModel.getInputDefinitions().size(); i++) {
            InputEntry inputEntry = metadata.create(InputEntry.class);
            inputEntry.setId(generateInputEntryId());
            inputEntry.setText("");
            rule.getInputEntries().add(inputEntry);
        }
        for (int i = 0; i < decisionTableModel.getOutputDefinitions().size(); i++) {
            OutputEntry outputEntry = metadata.create(OutputEntry.class);
            outputEntry.setId(generateOutputEntryId());
            outputEntry.setText("");
            rule.getOutputEntries().add(outputEntry);
        }
        rulesDc.getMutableItems().add(rule);
    }

    /**
     * Inserts a new string input at the given position. The id, label and expression share one
     * random suffix, so suffix "a1B2c" gives id and expression "input_a1B2c" and label "Input
     * a1B2c".
     */
    protected void addInputDefinition(int index) {
        String randomString = generateRandomString();
        InputDefinition inputDefinition = metadata.create(InputDefinition.class);
        inputDefinition.setType("string");
        String inputDefinitionId = "input_" + randomString;
        inputDefinition.setDefinitionId(inputDefinitionId);
        inputDefinition.setLabel("Input " + randomString);
        inputDefinition.setExpression("input_" + randomString);
        // Merged before being added so the model holds the tracked instance that the definition
        // editor later edits.
        inputDefinition = dataContext.merge(inputDefinition);
        decisionTableModel.getInputDefinitions().add(index, inputDefinition);

        for (int i = 0; i < decisionTableModel.getRules().size(); i++) {
            Rule rule = decisionTableModel.getRules().get(i);
            metadata.create(InputDefinition.class);
            InputEntry inputEntry = metadata.create(InputEntry.class);
            inputEntry.setId(generateInputEntryId());
            inputEntry.setText("");
            // Each rule gets a blank entry at the same index as the new definition, keeping entry
            // positions equal to column positions.
            rule.getInputEntries().add(index, inputEntry);
        }
        // Columns are fixed when the grid is built, so a new definition needs a full rebuild.
        grid = createDataGrid(decisionTableModel);
        gridContainer.removeAll();
        gridContainer.add(grid);
    }

    /**
     * Inserts a new string output at the given position, built and aligned the same way as
     * addInputDefinition: one suffix for id, label and expression, a blank entry at the same index
     * in every rule, then a full grid rebuild.
     */
    protected void addOutputDefinition(int index) {
        String randomString = generateRandomString();
        OutputDefinition outputDefinition = metadata.create(OutputDefinition.class);
        outputDefinition.setType("string");
        String outputDefinitionId = "output_" + randomString;
        outputDefinition.setDefinitionId(outputDefinitionId);
        outputDefinition.setLabel("Output " + randomString);
        outputDefinition.setExpression("output_" + randomString);
        outputDefinition = dataContext.merge(outputDefinition);
        decisionTableModel.getOutputDefinitions().add(index, outputDefinition);

        for (int i = 0; i < decisionTableModel.getRules().size(); i++) {
            Rule rule = decisionTableModel.getRules().get(i);
            OutputEntry outputEntry = metadata.create(OutputEntry.class);
            outputEntry.setId(generateOutputEntryId());
            outputEntry.setText("");
            rule.getOutputEntries().add(index, outputEntry);
        }
        grid = createDataGrid(decisionTableModel);
        gridContainer.removeAll();
        gridContainer.add(grid);
    }

    /**
     * Removes a definition and the matching entry from every rule. The index is read before
     * removal, because afterwards indexOf no longer finds the definition. Removing the second of
     * three inputs gives idx 1, and each rule drops its input entry at 1.
     */
    protected void removeColumnDefinition(ColumnDefinition columnDefinition, List<? extends ColumnDefinition> columnDefinitionCollection) {
        int idx = columnDefinitionCollection.indexOf(columnDefinition);
        columnDefinitionCollection.remove(columnDefinition);
        for (int i = 0; i < decisionTableModel.getRules().size(); i++) {
            Rule rule = decisionTableModel.getRules().get(i);
            // The definition's type decides whether input or output entries lose the element at
            // idx.
            if (columnDefinition instanceof InputDefinition) {
                rule.getInputEntries().remove(idx);
            } else {
                if (columnDefinition instanceof OutputDefinition) {
                    rule.getOutputEntries().remove(idx);
                }
            }
        }
        // Rebuilt so the removed column disappears and the remaining headers get new enabled
        // states.
        grid = createDataGrid(decisionTableModel);
        gridContainer.removeAll();
        gridContainer.add(grid);
    }

    /**
     * Validates, then looks up the latest deployed decision table with the same decision id only
     * to choose the confirmation text. Confirming generates the XML, deploys it as UTF-8 bytes,
     * resets the baseline and notifies the user; choosing No does nothing.
     */
    @Subscribe("deployBtn")
    protected void onDeployBtnClick(Button.ClickEvent event) {
        if (!validateScreen()) {
            return;
        }

        String decisionTableKey = decisionTableModel.getDecisionId();

        DmnDecisionTableData existingDmnDecisionTableData = bprocDmnRepositoryService.createDmnDecisionTableDataQuery()
                .decisionTableKey(decisionTableKey)
                .latestVersion()
                .singleResult();

        // Both messages lead to the same deploy; they only tell the user whether a table with this
        // key exists already.
        String deploymentDialogMessage = existingDmnDecisionTableData == null
                ? messageBundle.formatMessage("deployDecisionTableDialog.newDecisionTable.msg", decisionTableKey)
                : messageBundle.formatMessage("deployDecisionTableDialog.existingDecisionTable.msg", decisionTableKey);

        dialogs.createOptionDialog()
                .withCaption(messageBundle.getMessage("deployDecisionTableDialog.title"))
                .withMessage(deploymentDialogMessage)
                .withType(Dialogs.MessageType.CONFIRMATION)
                .withContentMode(ContentMode.HTML)
                .withActions(
                        new DialogAction(DialogAction.Type.YES, Action.Status.PRIMARY)
                                .withHandler(e -> {
                                    String dmnXml = dmnXmlParser.generateDmnXml(decisionTableModel);
                                    // Passes the current user's tenant id only when the helper
                                    // reports that tenants are in the query; otherwise deploys
                                    // without one.
                                    if (tenantUiHelper.isUserTenantInQuery()) {
                                        bprocDmnRepositoryService.deployDmnDecisionTable(createDmnFileName(), dmnXml.getBytes(StandardCharsets.UTF_8),
                                                tenantUiHelper.getCurrentUserTenantId());
                                    } else {
                                        bprocDmnRepositoryService.deployDmnDecisionTable(createDmnFileName(), dmnXml.getBytes(StandardCharsets.UTF_8));
                                    }
                                    // The baseline becomes the deployed XML, so closing right
                                    // after deploying does not ask about unsaved changes.
                                    initialDmnXml = dmnXml;
                                    notifications.create()
                                            .withCaption(messageBundle.getMessage("decisionTableDeployed"))
                                            .show();
                                }),
                        new DialogAction(DialogAction.Type.NO, Action.Status.NORMAL)
                )
                .show();
    }

    /**
     * File name from the decision id: "approval" gives "approval.dmn.xml"; a null id gives
     * "null.dmn.xml" through string concatenation.
     */
    protected String createDmnFileName() {
        return decisionTableModel.getDecisionId() + ".dmn.xml";
    }

    @Subscribe("closeBtn")
    protected void onCloseBtnClick(Button.ClickEvent event) {
        // The default close action goes through onBeforeClose, where unsaved changes are checked.
        closeWithDefaultAction();
    }

    /**
     * A change counts only if it alters the generated XML, so an edit typed back to its old value
     * counts as no change. initialDmnXml must already be set, which onBeforeShow ensures.
     */
    @Override
    public boolean hasUnsavedChanges() {
        String currentDmnXml = dmnXmlParser.generateDmnXml(decisionTableModel);
        return !initialDmnXml.equals(currentDmnXml);
    }

    @Subscribe
    protected void onBeforeClose(BeforeCloseEvent beforeCloseEvent) {
        CloseAction closeAction = beforeCloseEvent.getCloseAction();
        // Prompts only for a change-tracking close that asks for the check while the XML differs
        // from the baseline; every other close goes through unchanged.
        if (closeAction instanceof ChangeTrackerCloseAction && ((ChangeTrackerCloseAction) closeAction).isCheckForUnsavedChanges() && hasUnsavedChanges()) {
            dialogs.createOptionDialog()
                    .withCaption(messages.getMainMessage("closeUnsaved.caption"))
                    .withMessage(messages.getMainMessage("discardChangesOnClose"))
                    .withActions(
                            new BaseAction("closeApplication")
                                    .withCaption(messages.getMainMessage("closeApplication"))
                                    .withIcon(icons.get(CubaIcon.DIALOG_OK))
                                    .withHandler(event -> close(WINDOW_DISCARD_AND_CLOSE_ACTION)),
                            new DialogAction(DialogAction.Type.CANCEL, Action.Status.PRIMARY)
                    )
                    .show();

            // Stops this close either way; the window closes only through the dialog's discard
            // action.
            beforeCloseEvent.preventWindowClose();
        }
    }

    /**
     * Returns true when all UI components of the window are valid; otherwise shows the errors and
     * returns false so deploy and draft save stop.
     */
    private boolean validateScreen() {
        ValidationErrors validationErrors = screenValidation.validateUiComponents(getWindow());
        if (!validationErrors.isEmpty()) {
            screenValidation.showValidationErrors(this, validationErrors);
            return false;
        }
        return true;
    }

    /**
     * Regenerates the XML each time the XML tab is selected, so the editor shows the model as it
     * is at that moment.
     */
    @Subscribe("tabsheet")
    protected void onTabsheetSelectedTabChange(TabSheet.SelectedTabChangeEvent event) {
        if ("xmlTab".equals(event.getSelectedTab().getName())) {
            String dmnXml = dmnXmlParser.generateDmnXml(decisionTableModel);
            xmlEditor.setValue(dmnXml);
        }
    }

    /**
     * Reads the uploaded file as UTF-8, parses it and installs the new model; this also resets the
     * baseline, so the uploaded content counts as unchanged. On an IOException the error is logged
     * and the current model stays.
     */
    @Subscribe("uploadDmnXmlBtn")
    protected void onUploadDmnXmlBtnFileUploadSucceed(FileUploadField.FileUploadSucceedEvent event) {
        try (InputStream is = uploadDmnXmlBtn.getFileContent()) {
            String dmnXml = IOUtils.toString(is, StandardCharsets.UTF_8);
            decisionTableModel = dmnXmlParser.generateDecisionTableModel(dmnXml);
            onNewDecisionTableModelAppeared();
        } catch (IOException e) {
            log.error("Cannot read file", e);
        }
    }

    /**
     * Offers the current model's generated XML as UTF-8 bytes under the decision-id file name.
     */
    @Subscribe("downloadDmnXmlBtn")
    protected void onDownloadDmnXmlBtnClick(Button.ClickEvent event) {
        exportDisplay.show(new ByteArrayDataProvider(dmnXmlParser.generateDmnXml(decisionTableModel).getBytes(StandardCharsets.UTF_8)), createDmnFileName());
    }

    /**
     * Opens the ContentStorage browser in this tab, limited to decision table drafts. On selection
     * the draft is reloaded, its content parsed as UTF-8 XML and installed as the new model, and
     * the draft is remembered so later saves overwrite it.
     */
    @Subscribe("openDraftBtn")
    protected void onOpenDraftBtnClick(Button.ClickEvent event) {
        ContentStorageBrowse contentStorageBrowse = screenBuilders.lookup(ContentStorage.class, this)
                .withScreenClass(ContentStorageBrowse.class)
                .withOpenMode(OpenMode.THIS_TAB)
                .withSelectHandler(contentStorages -> {
                    // Only the first selected storage is used.
                    ContentStorage cs = contentStorages.iterator().next();
                    // Reloaded with the contentStorage-edit view to get the content bytes and a
                    // fresh instance for later commits.
                    decisionTableDraft = dataManager.reload(cs, "contentStorage-edit");
                    byte[] content = decisionTableDraft.getContent();
                    decisionTableModel = dmnXmlParser.generateDecisionTableModel(new String(content, StandardCharsets.UTF_8));
                    onNewDecisionTableModelAppeared();
                })
                .build();
        // This type string must match the one set when drafts are created in onSaveDraftBtnClick.
        contentStorageBrowse.setType("decision-table-draft");
        contentStorageBrowse.getWindow().setCaption(messageBundle.getMessage("decisionTableDrafts"));
        contentStorageBrowse.show();
    }

    /**
     * Validates first. With a remembered draft it asks before overwriting that draft's content;
     * otherwise it opens an editor for a new ContentStorage prefilled with the author, the XML and
     * the draft type.
     */
    @Subscribe("saveDraftBtn")
    protected void onSaveDraftBtnClick(Button.ClickEvent event) {
        if (!validateScreen()) {
            return;
        }

        if (decisionTableDraft != null) {
            dialogs.createOptionDialog()
                    .withCaption(messageBundle.getMessage("overrideDraftDialog.title"))
                    .withMessage(messageBundle.formatMessage("overrideDraftDialog.message", decisionTableDraft.getName()))
                    .withContentMode(ContentMode.HTML)
                    .withActions(
                            new DialogAction(DialogAction.Type.YES)
                                    .withHandler(e -> {
                                        String dmnXml = dmnXmlParser.generateDmnXml(decisionTableModel);
                                        decisionTableDraft.setContent(dmnXml.getBytes(StandardCharsets.UTF_8));
                                        // The committed instance is kept so the next overwrite
                                        // starts from the saved state.
                                        decisionTableDraft = dataManager.commit(decisionTableDraft);
                                        // The baseline is reset only after the commit succeeds.
                                        initialDmnXml = dmnXml;
                                    }),
                            new DialogAction(DialogAction.Type.NO)
                    )
                    .show();
        } else {
            // XML is captured before the editor opens; that snapshot is what the new draft stores
            // and what becomes the baseline.
            String dmnXml = dmnXmlParser.generateDmnXml(decisionTableModel);
            ContentStorageEdit contentStorageEdit = screenBuilders.editor(ContentStorage.class, this)
                    .withScreenClass(ContentStorageEdit.class)
                    .newEntity()
                    .withInitializer(cs -> {
                        cs.setAuthor(userSession.getCurrentOrSubstitutedUser());
                        cs.setContent(dmnXml.getBytes(StandardCharsets.UTF_8));
                        cs.setType("decision-table-draft");
                    })
                    .build();
            contentStorageEdit.getWindow().setCaption(messageBundle.getMessage("draft"));
            contentStorageEdit.show();
            contentStorageEdit.addAfterCloseListener(afterCloseEvent -> {
                // Only a committing close links the new draft and resets the baseline; cancelling
                // keeps the screen as it was.
                if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                    initialDmnXml = dmnXml;
                    decisionTableDraft = contentStorageEdit.getEditedEntity();
                }
            });
        }
    }

    /**
     * A null decision id is shown as an empty string in the formatted caption.
     */
    protected void updateModelerScreenCaption(String decisionId) {
        getWindow().setCaption(messageBundle.formatMessage("caption", decisionId != null ? decisionId : ""));
    }

    /**
     * Five random letters or digits, used as suffixes for definition and entry ids.
     */
    protected String generateRandomString() {
        return RandomStringUtils.randomAlphanumeric(5);
    }

    /**
     * Definition ids get an "input_" prefix followed by the random suffix.
     */
    protected String generateInputDefinitionId() {
        return "input_" + generateRandomString();
    }

    /**
     * Entry ids get an "inputEntry_" prefix followed by the random suffix.
     */
    protected String generateInputEntryId() {
        return "inputEntry_" + generateRandomString();
    }

    /**
     * Definition ids get an "output_" prefix followed by the random suffix.
     */
    protected String generateOutputDefinitionId() {
        return "output_" + generateRandomString();
    }

    /**
     * Entry ids get an "outputEntry_" prefix followed by the random suffix.
     */
    protected String generateOutputEntryId() {
        return "outputEntry_" + generateRandomString();
    }
}
