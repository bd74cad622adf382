/*
 * Dialog holding a source code editor. The caller sets the text before showing it and reads the
 * text back after it closes. OK closes with the commit action and Cancel with the plain close
 * action, so the caller can tell whether to keep the edits.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.scripttask;

import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.SourceCodeEditor;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_ScriptEditor")
@UiDescriptor("script-editor.xml")
public class ScriptEditor extends Screen {

    @Inject
    protected SourceCodeEditor codeEditor;

    /**
     * Must be called after the screen is built, because the injected editor is used.
     */
    public void setSourceCodeValue(String sourceCode) {
        codeEditor.setValue(sourceCode);
    }

    public String getSourceCodeValue() {
        return codeEditor.getValue();
    }

    @Subscribe("okButton")
    protected void onOkButtonClick(Button.ClickEvent event) {
        // The commit action is the signal callers check before reading the edited text.
        close(WINDOW_COMMIT_AND_CLOSE_ACTION);
    }

    @Subscribe("cancelBtn")
    protected void onCancelBtnClick(Button.ClickEvent event) {
        close(WINDOW_CLOSE_ACTION);
    }
}
