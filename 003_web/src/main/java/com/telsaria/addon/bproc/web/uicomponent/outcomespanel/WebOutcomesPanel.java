/*
 * Builds the outcome buttons inside a CSS actions layout and runs task completion when one is
 * clicked. createLayout reads orientation and buttons width at build time, so those must be set
 * before it is called. The predicate, variables supplier and after-completion handler are read
 * from fields at click time, so setting them later still takes effect. A click runs the predicate,
 * gathers variables, calls the task service, then the handler, then publishes a task completed
 * event.
 */
package com.telsaria.addon.bproc.web.uicomponent.outcomespanel;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.entity.TaskData;
import com.telsaria.addon.bproc.form.FormOutcome;
import com.telsaria.addon.bproc.service.BprocTaskService;
import com.telsaria.addon.bproc.web.event.TaskCompletedEvent;
import com.telsaria.cuba.core.global.AppBeans;
import com.telsaria.cuba.core.global.Events;
import com.telsaria.cuba.core.global.Messages;
import com.telsaria.cuba.gui.UiComponents;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.BoxLayout;
import com.telsaria.cuba.gui.components.Button;
import com.telsaria.cuba.gui.components.HBoxLayout;
import com.telsaria.cuba.gui.components.VBoxLayout;
import com.telsaria.cuba.gui.components.actions.BaseAction;
import com.telsaria.cuba.gui.icons.CubaIcon;
import com.telsaria.cuba.web.gui.components.WebAbstractComponent;
import com.telsaria.cuba.web.gui.components.WebComponentsHelper;
import com.telsaria.cuba.web.widgets.CubaCssActionsLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebOutcomesPanel extends WebAbstractComponent<CubaCssActionsLayout> implements OutcomesPanel {

    private static Logger log = LoggerFactory.getLogger(WebOutcomesPanel.class);

    /**
     * Horizontal unless changed; read only when createLayout runs, so changing it afterwards does
     * not rebuild the buttons.
     */
    protected Orientation orientation = Orientation.HORIZONTAL;
    protected List<FormOutcome> outcomes = new ArrayList<>();
    protected BprocTaskService bprocTaskService;
    protected UiComponents uiComponents;
    protected Supplier<Map<String, Object>> processVariablesSupplier;
    protected TaskData taskData;
    protected Consumer<FormOutcome> afterTaskCompletedHandler;
    protected Predicate<FormOutcome> beforeTaskCompletedPredicate;
    /**
     * Holds one action per button created by the latest createLayout; it is cleared on each
     * rebuild.
     */
    protected List<Action> actions = new ArrayList<>();
    protected BoxLayout layout;
    protected Messages messages;
    protected Events events;
    protected String buttonsWidth;

    /**
     * Services are fetched from AppBeans once in the constructor and reused by every button
     * handler.
     */
    public WebOutcomesPanel() {
        this.component = new CubaCssActionsLayout();
        bprocTaskService = AppBeans.get(BprocTaskService.class);
        uiComponents = AppBeans.get(UiComponents.class);
        messages = AppBeans.get(Messages.class);
        events = AppBeans.get(Events.class);
    }

    @Override
    public void createLayout(TaskData taskData, List<FormOutcome> outcomes) {
        this.taskData = taskData;
        this.outcomes = outcomes;
        // Removes earlier buttons and their actions so that repeated calls do not stack layouts.
        this.component.removeAllComponents();
        actions.clear();

        // VERTICAL gives a VBoxLayout; any other value, including the HORIZONTAL default, gives an
        // HBoxLayout.
        layout = orientation == Orientation.VERTICAL ? uiComponents.create(VBoxLayout.class) : uiComponents.create(HBoxLayout.class);
        layout.setSpacing(true);

        // A null or empty list falls back to a single generic complete button; for example, three
        // outcomes give three buttons and no complete button.
        if (outcomes != null && !outcomes.isEmpty()) {
            for (FormOutcome outcome : outcomes) {
                layout.add(createOutcomeBtn(outcome));
            }
        } else {
            layout.add(createCompleteTaskBtn());
        }

        // The panel's own layout is unwrapped to its Vaadin form so it can sit inside the CSS
        // actions layout.
        component.addComponent(WebComponentsHelper.getComposition(layout));
    }

    protected Button createOutcomeBtn(FormOutcome outcome) {
        Button button = uiComponents.create(Button.class);

        // The action id is the outcome id; the caption falls back to that id when the outcome
        // caption is null or empty.
        BaseAction outcomeBtnAction = new BaseAction(outcome.getId())
                .withCaption(!Strings.isNullOrEmpty(outcome.getCaption()) ? outcome.getCaption() : outcome.getId())
                .withIcon(evaluateIconValue(outcome))
                .withHandler(actionPerformedEvent -> {

                    // A false result from the predicate stops here, so no variables are gathered,
                    // the task is not completed and no event is published.
                    if (beforeTaskCompletedPredicate != null && !beforeTaskCompletedPredicate.test(outcome)) {
                        return;
                    }

                    // Without a supplier, the task completes with an empty variables map.
                    Map<String, Object> processVariables = processVariablesSupplier != null ? processVariablesSupplier.get() : new HashMap<>();

                    bprocTaskService.completeWithOutcome(taskData, outcome.getId(), processVariables);

                    if (afterTaskCompletedHandler != null) {
                        afterTaskCompletedHandler.accept(outcome);
                    }

                    // The event is published only after the service call returns; if completion
                    // throws, neither the handler nor the event runs.
                    events.publish(new TaskCompletedEvent(this, taskData));
                });
        button.setAction(outcomeBtnAction);

        // Width is applied only when set to a non-empty value; otherwise the button keeps its
        // default width.
        if (!Strings.isNullOrEmpty(buttonsWidth)) {
            button.setWidth(buttonsWidth);
        }

        actions.add(outcomeBtnAction);

        return button;
    }

    /**
     * Returns the outcome's icon string, or null when it is null or empty, so the action gets no
     * icon.
     */
    @Nullable
    protected String evaluateIconValue(FormOutcome outcome) {
        try {
            return !Strings.isNullOrEmpty(outcome.getIcon()) ? outcome.getIcon() : null;
        } catch (IllegalArgumentException e) {
            log.error("Cannot evaluate CubaIcon", e);
            return null;
        }
    }

    protected Button createCompleteTaskBtn() {
        Button button = uiComponents.create(Button.class);

        BaseAction completeTaskBtnAction = new BaseAction("completeTask")
                .withCaption(messages.getMessage(getClass(), "completeTask"))
                .withIcon(CubaIcon.OK.source())
                .withHandler(actionPerformedEvent -> {

                    // The generic button has no outcome, so the predicate and the after-completion
                    // handler both receive null; callers must accept null.
                    if (beforeTaskCompletedPredicate != null && !beforeTaskCompletedPredicate.test(null)) {
                        return;
                    }

                    Map<String, Object> processVariables = processVariablesSupplier != null ? processVariablesSupplier.get() : new HashMap<>();

                    // Completes by task id without an outcome, unlike outcome buttons, which pass
                    // the whole task data and the outcome id.
                    bprocTaskService.complete(taskData.getId(), processVariables);

                    if (afterTaskCompletedHandler != null) {
                        afterTaskCompletedHandler.accept(null);
                    }

                    events.publish(new TaskCompletedEvent(this, taskData));
                });
        button.setAction(completeTaskBtnAction);

        if (!Strings.isNullOrEmpty(buttonsWidth)) {
            button.setWidth(buttonsWidth);
        }

        actions.add(completeTaskBtnAction);

        return button;
    }

    @Override
    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public List<FormOutcome> getOutcomes() {
        return outcomes;
    }

    @Override
    public Supplier<Map<String, Object>> getProcessVariablesSupplier() {
        return processVariablesSupplier;
    }

    @Override
    public void setProcessVariablesSupplier(Supplier<Map<String, Object>> processVariablesSupplier) {
        this.processVariablesSupplier = processVariablesSupplier;
    }

    @Override
    public TaskData getTaskData() {
        return taskData;
    }

    @Override
    public Consumer<FormOutcome> getAfterTaskCompletedHandler() {
        return afterTaskCompletedHandler;
    }

    @Override
    public void setAfterTaskCompletedHandler(Consumer<FormOutcome> afterTaskCompletedHandler) {
        this.afterTaskCompletedHandler = afterTaskCompletedHandler;
    }

    @Override
    public Predicate<FormOutcome> getBeforeTaskCompletedPredicate() {
        return beforeTaskCompletedPredicate;
    }

    @Override
    public void setBeforeTaskCompletedPredicate(Predicate<FormOutcome> beforeTaskCompletedPredicate) {
        this.beforeTaskCompletedPredicate = beforeTaskCompletedPredicate;
    }

    @Override
    public List<Action> getActions() {
        // Returns a copy, so callers cannot alter the panel's own list of actions.
        return new ArrayList<>(actions);
    }

    @Override
    public BoxLayout getLayout() {
        return layout;
    }

    /**
     * Only replaces the reference returned by getLayout; the layout is not added to the component,
     * and createLayout overwrites it.
     */
    public void setLayout(BoxLayout layout) {
        this.layout = layout;
    }

    @Override
    public String getButtonsWidth() {
        return buttonsWidth;
    }

    @Override
    public void setButtonsWidth(String buttonsWidth) {
        // Applies only to buttons built by later createLayout calls.
        this.buttonsWidth = buttonsWidth;
    }
}
