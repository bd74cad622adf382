/*
 * Scripts what a person does on the process instance screens. open chains the steps: it opens the
 * browse, filters it by the instance's process and state, selects the instance's row, clicks edit
 * and returns the screen then on top. The beans are static and fetched once, so all tests of the
 * package share them. top, answer and lastNotification always take the last element of their list,
 * so they rely on the newest screen, dialog or notification being appended at the end.
 */
package com.telsaria.addon.bproc.web.screens.processinstance;

import com.telsaria.addon.bproc.entity.ProcessInstanceData;
import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.cuba.gui.Dialogs;
import com.telsaria.cuba.gui.Notifications;
import com.telsaria.cuba.gui.Screens;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.ComponentContainer;
import com.telsaria.cuba.gui.components.DataGrid;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.screen.OpenMode;
import com.telsaria.cuba.gui.screen.Screen;

import java.util.List;

/** What a person does on the process instance screens, for the tests of this package. */
final class InstanceScreens {

    /**
     * Static, so these are fetched once when the class loads and are shared by every test that
     * uses the helpers.
     */
    static final Screens screens = TestContext.bean(Screens.class);
    static final Dialogs dialogs = TestContext.bean(Dialogs.class);
    static final Notifications notifications = TestContext.bean(Notifications.class);

    private InstanceScreens() {
    }

    static ProcessInstanceBrowse openBrowse() {
        ProcessInstanceBrowse browse = (ProcessInstanceBrowse) screens.create("bproc_ProcessInstanceData.browse", OpenMode.NEW_TAB);
        browse.show();
        return browse;
    }

    /** In the browse: the process "name (key)" and the state caption, then Apply. */
    static void filter(ProcessInstanceBrowse browse, String processKey, String stateCaption) {
        LookupField<?> process = get(browse, "processDefinitionLookup");
        // The options are matched by caption, which reads "name (key)". Including the opening
        // parenthesis keeps key listedProcess from matching "(otherListedProcess)". orElseThrow
        // fails when no deployed process has the key.
        process.pick(process.getOptionsMap().keySet().stream().filter(c -> c.endsWith("(" + processKey + ")")).findFirst().orElseThrow());
        LookupField<?> state = get(browse, "finishedStateLookup");
        // A null caption clears the state lookup, so the filter then lists instances whether or
        // not they have finished.
        if (stateCaption != null) {
            state.pick(stateCaption);
        } else {
            state.setValue(null);
        }
        click(browse, "applyFilterBtn");
    }

    /** Lists the instances of its process in the browse and opens this one. */
    static ProcessInstanceEdit open(ProcessInstanceData instance, String stateCaption) {
        ProcessInstanceBrowse browse = openBrowse();
        // The state caption must fit the instance: a running instance needs "Unfinished" or null.
        // Otherwise its row is missing and orElseThrow below fails.
        filter(browse, instance.getProcessDefinitionKey(), stateCaption);
        DataGrid<ProcessInstanceData> grid = get(browse, "processInstancesTable");
        grid.setSelected(grid.getRows().stream().filter(i -> i.getId().equals(instance.getId())).findFirst().orElseThrow());
        click(browse, "editBtn");
        // The edit button opens the editor on top of the browse, which stays open beneath it; the
        // cast fails if another screen is on top.
        return (ProcessInstanceEdit) top();
    }

    static Screen top() {
        List<Screen> open = screens.getOpenScreens();
        // Fails with an index error when no screen is open.
        return open.get(open.size() - 1);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Screen screen, String id) {
        // The cast is unchecked, so a wrong component type shows up only where the caller uses the
        // result as its expected type.
        return (T) screen.getWindow().getComponent(id);
    }

    /** A component inside a fragment of the screen. */
    @SuppressWarnings("unchecked")
    static <T> T get(Screen screen, String fragmentId, String id) {
        // The fragment component must be a ComponentContainer, or the cast fails.
        return (T) ((ComponentContainer) screen.getWindow().getComponent(fragmentId)).getComponent(id);
    }

    static void click(Screen screen, String id) {
        ((Button) get(screen, id)).click();
    }

    static void click(Screen screen, String fragmentId, String id) {
        ((Button) get(screen, fragmentId, id)).click();
    }

    static void answer(String answer) {
        List<Dialogs.OptionDialogBuilder> open = dialogs.getOpenDialogs();
        // Answers the most recently opened dialog, whatever earlier dialogs remain open.
        open.get(open.size() - 1).answer(answer);
    }

    static String lastNotification() {
        List<Notifications.NotificationBuilder> shown = notifications.getShown();
        // Returns the caption of the newest notification; fails when none has been shown.
        return shown.get(shown.size() - 1).getCaption();
    }
}
