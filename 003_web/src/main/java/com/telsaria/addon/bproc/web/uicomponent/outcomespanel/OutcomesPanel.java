/*
 * Declares a component that shows one button per form outcome, or one generic complete button when
 * there are none, and completes the task when a button is pressed. Callers may veto completion
 * with a predicate, supply process variables, and react afterwards through a handler; orientation
 * and button width shape the layout that createLayout builds.
 */
package com.telsaria.addon.bproc.web.uicomponent.outcomespanel;

import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.form.FormOutcome;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.BoxLayout;
import com.telsaria.cuba.gui.components.Component;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

public interface OutcomesPanel extends Component {
    String NAME = "outcomesPanel";

    void createLayout(TaskData taskData, List<FormOutcome> outcomes);

    Orientation getOrientation();

    void setOrientation(Orientation orientation);

    List<FormOutcome> getOutcomes();

    Supplier<Map<String, Object>> getProcessVariablesSupplier();

    void setProcessVariablesSupplier(Supplier<Map<String, Object>> processVariablesSupplier);

    TaskData getTaskData();

    Consumer<FormOutcome> getAfterTaskCompletedHandler();

    void setAfterTaskCompletedHandler(Consumer<FormOutcome> afterTaskCompletedHandler);

    Predicate<FormOutcome> getBeforeTaskCompletedPredicate();

    void setBeforeTaskCompletedPredicate(Predicate<FormOutcome> beforeTaskCompletedPredicate);

    List<Action> getActions();

    BoxLayout getLayout();

    String getButtonsWidth();

    void setButtonsWidth(String buttonsWidth);

    enum Orientation {VERTICAL, HORIZONTAL}
}
