/*
 * Hosts a BPMN modeler component in which a diagram is created, uploaded, saved as a draft,
 * reopened from drafts, downloaded or deployed. initialBpmnXml holds the XML last loaded or saved.
 * hasUnsavedChanges compares it with the modeler's current state, and the before-close handler
 * uses that to ask before discarding. The modeler returns its XML asynchronously through
 * requestForBpmnXml callbacks, which carry either an error string or the XML. modelDraft tracks
 * the stored draft record, so later saves can overwrite it after confirmation. The process id
 * parsed from the XML sets the caption and the file or resource name.
 */
package com.telsaria.addon.bproc.web.screens.modeler;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.ContentStorage;
import com.telsaria.addon.bproc.entity.ProcessDefinitionData;
import com.telsaria.addon.bproc.query.ProcessDefinitionDataQuery;
import com.telsaria.addon.bproc.service.BprocRepositoryService;
import com.telsaria.addon.bproc.web.screens.contentstorage.ContentStorageBrowse;
import com.telsaria.addon.bproc.web.screens.contentstorage.ContentStorageEdit;
import com.telsaria.addon.bproc.web.screens.modeler.properties.DispatcherPropertiesFragment;
import com.telsaria.addon.bproc.web.services.BpmnXmlParser;
import com.telsaria.addon.bproc.web.services.TenantUiHelper;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.ElementSelectedListener;
import com.telsaria.cuba.core.entity.FileDescriptor;
import com.telsaria.cuba.core.global.DataManager;
import com.telsaria.cuba.core.global.Messages;
import com.telsaria.cuba.core.global.Metadata;
import com.telsaria.cuba.core.global.Resources;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.ScreenBuilders;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.ContentMode;
import com.telsaria.cuba.gui.components.DialogAction;
import com.telsaria.cuba.gui.components.FileUploadField;
import com.telsaria.cuba.gui.components.HasValue;
import com.telsaria.cuba.gui.components.actions.BaseAction;
import com.telsaria.cuba.gui.export.ByteArrayDataProvider;
import com.telsaria.cuba.gui.export.ExportDisplay;
import com.telsaria.cuba.gui.icons.CubaIcon;
import com.telsaria.cuba.gui.icons.Icons;
import com.telsaria.cuba.gui.screen.ChangeTracker;
import com.telsaria.cuba.gui.screen.ChangeTrackerCloseAction;
import com.telsaria.cuba.gui.screen.CloseAction;
import com.telsaria.cuba.gui.screen.MessageBundle;
import com.telsaria.cuba.gui.screen.MultipleOpen;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;
import com.telsaria.cuba.security.global.UserSession;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;

@UiController("bproc_BpmnModelerScreen")
@UiDescriptor("bpmn-modeler-screen.xml")
@MultipleOpen
public class BpmnModelerScreen extends Screen implements ChangeTracker {

    @Inject
    protected Modeler modeler;
    @Inject
    protected Resources resources;
    @Inject
    protected Logger log;
    @Inject
    protected ExportDisplay exportDisplay;
    @Inject
    protected BprocRepositoryService bprocRepositoryService;
    @Inject
    protected DispatcherPropertiesFragment dispatcherPropertiesFragment;
    @Inject
    protected DataManager dataManager;
    @Inject
    protected Metadata metadata;
    @Inject
    protected UserSession userSession;
    @Inject
    protected Notifications notifications;
    @Inject
    protected Dialogs dialogs;
    @Inject
    protected ScreenBuilders screenBuilders;
    @Inject
    protected MessageBundle messageBundle;
    @Inject
    protected FileUploadField uploadDiagramBtn;
    @Inject
    protected Messages messages;
    @Inject
    protected Icons icons;
    /**
     * When non-null, this replaces the bundled template as the starting XML for a new diagram.
     */
    protected String newProcessBpmnXml;
    /**
     * Baseline for change tracking. Only loading, draft saves and deployment update it; edits and
     * uploads do not.
     */
    protected String initialBpmnXml;

    @Subscribe("uploadDiagramBtn")
    protected void onUploadDiagramBtnValueChange(HasValue.ValueChangeEvent<FileDescriptor> event) {
        // Uploaded XML replaces the diagram but leaves the baseline unchanged, so an upload counts
        // as an unsaved change until it is saved or deployed.
        try (InputStream is = uploadDiagramBtn.getFileContent()) {
            modeler.setBpmnXml(IOUtils.toString(is, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A read failure is only logged, and the diagram keeps its previous content.
            log.error("Cannot read file", e);
        }
    }

    /**
     * Null until a draft is saved or opened. Once set, the Save Draft button overwrites this
     * record instead of creating a new one.
     */
    protected ContentStorage modelDraft;
    @Inject
    protected BpmnXmlParser bpmnXmlParser;
    @Inject
    protected TenantUiHelper tenantUiHelper;

    /**
     * The template also becomes the baseline, so a fresh, untouched diagram is not reported as
     * having unsaved changes.
     */
    protected void initNewDiagram() {
        String newProcessBpmnXml = getNewProcessBpmnXml();
        modeler.setBpmnXml(newProcessBpmnXml);
        initialBpmnXml = newProcessBpmnXml;
        updateModelerScreenCaption(bpmnXmlParser.getProcessId(newProcessBpmnXml));
    }

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        // A new diagram is created only if setBpmnXml was not called before the screen was shown.
        if (Strings.isNullOrEmpty(initialBpmnXml)) {
            initNewDiagram();
        }

        // Element selections are forwarded to the properties fragment, which also receives the
        // modeler so it can act on the diagram.
        modeler.addElementSelectedListener(this::onElementSelected);
        dispatcherPropertiesFragment.setModeler(modeler);
    }

    @Subscribe
    protected void onBeforeClose(BeforeCloseEvent beforeCloseEvent) {
        CloseAction closeAction = beforeCloseEvent.getCloseAction();
        // The prompt appears only for close actions that request an unsaved-changes check and only
        // when the XML differs from the baseline.
        if (closeAction instanceof ChangeTrackerCloseAction
                && (((ChangeTrackerCloseAction) closeAction).isCheckForUnsavedChanges())
                && hasUnsavedChanges()) {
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
            // The dialog does not block, so this close is cancelled now. The dialog's confirm
            // action closes the screen again with the discard action.
            beforeCloseEvent.preventWindowClose();
        }
    }

    /**
     * Loads an existing diagram and makes it the baseline, so it opens without pending changes.
     * The caption shows its process id.
     */
    public void setBpmnXml(String bpmnXml) {
        modeler.setBpmnXml(bpmnXml);
        initialBpmnXml = bpmnXml;
        updateModelerScreenCaption(bpmnXmlParser.getProcessId(bpmnXml));
    }

    /**
     * The override field wins; otherwise the template is read from the classpath resource on each
     * call.
     */
    protected String getNewProcessBpmnXml() {
        if (newProcessBpmnXml != null) {
            return newProcessBpmnXml;
        }

        return resources.getResourceAsString("com/telsaria/addon/bproc/web/screens/modeler/new-process.bpmn.xml");
    }

    @Subscribe("downloadProcessBtn")
    protected void downloadProcess(Button.ClickEvent event) {
        // A non-empty error aborts the download with an error notification. Otherwise the XML is
        // exported as UTF-8 bytes named after its process id. Downloading does not move the
        // baseline.
        modeler.requestForBpmnXml(response -> {
            if (!Strings.isNullOrEmpty(response.getError())) {
                log.error("Error on getting the BPMN XML: " + response.getError());
                notifications.create()
                        .withCaption(response.getError())
                        .withType(Notifications.NotificationType.ERROR)
                        .show();
                return;
            }

            String processDefinitionKey = bpmnXmlParser.getProcessId(response.getXml());
            String fileName = createBpmnXmlFileName(processDefinitionKey);

            exportDisplay.show(
                    new ByteArrayDataProvider(response.getXml().getBytes(StandardCharsets.UTF_8)),
                    fileName
            );
        });
    }

    @Subscribe("saveDraftBtn")
    protected void onSaveDraftBtnClick(Button.ClickEvent event) {
        modeler.requestForBpmnXml(response -> {
            if (!Strings.isNullOrEmpty(response.getError())) {
                notifications.create()
                        .withCaption(response.getError())
                        .withType(Notifications.NotificationType.ERROR)
                        .show();
            } else {
                String bpmnXml = response.getXml();
                // An existing draft is overwritten only after a yes/no confirmation, and both the
                // record and the baseline change only on Yes.
                if (modelDraft != null) {
                    dialogs.createOptionDialog()
                            .withCaption(messageBundle.getMessage("overrideModelDraftDialog.title"))
                            .withMessage(messageBundle.formatMessage(
                                    "overrideModelDraftDialog.message",
                                    StringEscapeUtils.escapeHtml4(modelDraft.getName())))
                            .withContentMode(ContentMode.HTML)
                            .withActions(
                                    new DialogAction(DialogAction.Type.YES)
                                            .withHandler(actionPerformedEvent -> {
                                                modelDraft.setContent(bpmnXml.getBytes(StandardCharsets.UTF_8));
                                                // The result of commit is kept, so the next
                                                // overwrite starts from the saved instance.
                                                modelDraft = dataManager.commit(modelDraft);
                                                initialBpmnXml = bpmnXml;
                                            }),
                                    new DialogAction(DialogAction.Type.NO)
                            )
                            .show();
                } else {
                    // For a first save, a content-storage editor opens pre-filled with author,
                    // content and the draft type. The user supplies the remaining fields, such as
                    // the name.
                    ContentStorageEdit contentStorageEdit =
                            screenBuilders.editor(ContentStorage.class, this)
                                    .withScreenClass(ContentStorageEdit.class)
                                    .newEntity()
                                    .withInitializer(cs -> {
                                        cs.setAuthor(userSession.getCurrentOrSubstitutedUser());
                                        cs.setContent(bpmnXml.getBytes(StandardCharsets.UTF_8));
                                        cs.setType("bpmn-model-draft");
                                    })
                                    .build();
                    contentStorageEdit.getWindow().setCaption(messageBundle.getMessage("draft"));
                    contentStorageEdit.show();
                    // The baseline and modelDraft change only if the editor closes with commit.
                    // Cancelling leaves the diagram counted as unsaved and no draft tracked.
                    contentStorageEdit.addAfterCloseListener(afterCloseEvent -> {
                        if (afterCloseEvent.getCloseAction() == WINDOW_COMMIT_AND_CLOSE_ACTION) {
                            initialBpmnXml = bpmnXml;
                            modelDraft = contentStorageEdit.getEditedEntity();
                        }
                    });
                }
            }
        });
    }

    @Subscribe("openDraftBtn")
    protected void onOpenDraftBtnClick(Button.ClickEvent event) {
        ContentStorageBrowse contentStorageBrowse =
                screenBuilders.lookup(ContentStorage.class, this)
                        .withScreenClass(ContentStorageBrowse.class)
                        .withOpenMode(OpenMode.THIS_TAB)
                        .withSelectHandler(contentStorages -> {
                            // Only the first selected record is used if several are chosen.
                            ContentStorage cs = contentStorages.iterator().next();
                            // The record is reloaded with the contentStorage-edit view before its
                            // content is read. The bytes are decoded as UTF-8 to match how drafts
                            // are saved.
                            modelDraft = dataManager.reload(cs, "contentStorage-edit");
                            byte[] content = modelDraft.getContent();
                            setBpmnXml(new String(content, StandardCharsets.UTF_8));
                        })
                        .build();
        // Uses the same type string that new drafts receive when they are saved.
        contentStorageBrowse.setType("bpmn-model-draft");
        contentStorageBrowse.getWindow().setCaption(messageBundle.getMessage("bpmnModelDrafts"));
        contentStorageBrowse.show();
    }

    @Subscribe("deployBtn")
    protected void deployProcess(Button.ClickEvent event) {
        modeler.requestForBpmnXml(response -> {
            if (!Strings.isNullOrEmpty(response.getError())) {
                log.error("Error on getting the BPMN XML: " + response.getError());
                notifications.create()
                        .withCaption(response.getError())
                        .show();
                return;
            }
            String bpmnXml = response.getXml();

            String processDefinitionKey = bpmnXmlParser.getProcessId(bpmnXml);
            String resourceName = createBpmnXmlFileName(processDefinitionKey);

            ProcessDefinitionDataQuery processDefinitionDataQuery =
                    bprocRepositoryService.createProcessDefinitionDataQuery();
            // When the helper reports that the user's tenant applies, the lookup is limited to
            // that tenant's definitions.
            if (tenantUiHelper.isUserTenantInQuery()) {
                processDefinitionDataQuery.processDefinitionTenantId(tenantUiHelper.getCurrentUserTenantId());
            }
            // Finds the latest version under this key. An empty list selects the new-definition
            // message; any match selects the already-exists message.
            List<ProcessDefinitionData> existingProcessDefinitions = processDefinitionDataQuery
                    .processDefinitionKey(processDefinitionKey)
                    .latestVersion()
                    .list();

            String deploymentDialogMessage =
                    existingProcessDefinitions.size() == 0 ?
                            messageBundle.formatMessage("deployProcessDialog.newProcessDefinition.msg",
                                    StringEscapeUtils.escapeHtml4(processDefinitionKey))
                            : messageBundle.formatMessage("deployProcessDialog.processDefinitionExists.msg",
                                    StringEscapeUtils.escapeHtml4(processDefinitionKey));
            dialogs.createOptionDialog()
                    .withCaption(messageBundle.getMessage("deployProcessDialog.title"))
                    .withMessage(deploymentDialogMessage)
                    .withType(Dialogs.MessageType.CONFIRMATION)
                    .withContentMode(ContentMode.HTML)
                    .withActions(
                            new DialogAction(DialogAction.Type.YES, Action.Status.PRIMARY)
                                    .withHandler(e -> {
                                        // The same tenant check decides whether the deployment is
                                        // tied to the user's tenant.
                                        if (tenantUiHelper.isUserTenantInQuery()) {
                                            bprocRepositoryService.deployProcess(resourceName, bpmnXml.getBytes(StandardCharsets.UTF_8),
                                                    tenantUiHelper.getCurrentUserTenantId());
                                        } else {
                                            bprocRepositoryService.deployProcess(resourceName, bpmnXml.getBytes(StandardCharsets.UTF_8));
                                        }
                                        notifications.create()
                                                .withCaption(messageBundle.getMessage("processDeployed"))
                                                .show();
                                        // After a deployment the deployed XML becomes the
                                        // baseline, so closing does not prompt for it.
                                        initialBpmnXml = bpmnXml;
                                    }),
                            new DialogAction(DialogAction.Type.NO, Action.Status.NORMAL)
                    )
                    .show();
        });
    }

    /**
     * For example, process id order gives order.bpmn20.xml. The same name is used for downloads
     * and as the deployment resource name.
     */
    protected String createBpmnXmlFileName(String processId) {
        return processId + ".bpmn20.xml";
    }

    protected void onElementSelected(ElementSelectedListener.ElementSelectedEvent event) {
        dispatcherPropertiesFragment.setElement(event.getElementType(), event.getBusinessObjectJson());
    }

    @Subscribe("closeBtn")
    protected void onCloseBtnClick(Button.ClickEvent event) {
        close(WINDOW_CLOSE_ACTION);
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Any textual difference from the baseline counts as a change, including a reformatting
        // that leaves the diagram itself the same.
        return !initialBpmnXml.equals(modeler.getBpmnXmlFromState());
    }

    protected void updateModelerScreenCaption(String processId) {
        // The caption text comes from this class's messages, with the parsed process id filled in.
        getWindow().setCaption(messages.formatMessage(BpmnModelerScreen.class, "caption", processId));
    }
}
