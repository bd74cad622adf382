/*
 * Carries a documentation text for either a process or a participant element. Each static factory
 * fills one of the two id fields plus the text and leaves the other id null. Setters allow later
 * changes, including setting both ids.
 */
package com.telsaria.addon.bproc.web.uicomponent.modeler.command;

public class UpdateProcessDocumentationCmd {

    /**
     * Set by createForProcessId; null when the command was built with createForParticipantId.
     */
    protected String processElementId;
    /**
     * Set by createForParticipantId; null when the command was built with createForProcessId.
     */
    protected String participantElementId;

    protected String documentationText;

    public static UpdateProcessDocumentationCmd createForProcessId(String processElementId, String documentationText) {
        UpdateProcessDocumentationCmd cmd = new UpdateProcessDocumentationCmd();
        cmd.setProcessElementId(processElementId);
        cmd.setDocumentationText(documentationText);
        return cmd;
    }

    public static UpdateProcessDocumentationCmd createForParticipantId(String participantElementId, String documentationText) {
        UpdateProcessDocumentationCmd cmd = new UpdateProcessDocumentationCmd();
        cmd.setParticipantElementId(participantElementId);
        cmd.setDocumentationText(documentationText);
        return cmd;
    }

    public String getProcessElementId() {
        return processElementId;
    }

    public void setProcessElementId(String processElementId) {
        this.processElementId = processElementId;
    }

    public String getParticipantElementId() {
        return participantElementId;
    }

    public void setParticipantElementId(String participantElementId) {
        this.participantElementId = participantElementId;
    }

    public String getDocumentationText() {
        return documentationText;
    }

    public void setDocumentationText(String documentationText) {
        this.documentationText = documentationText;
    }
}
