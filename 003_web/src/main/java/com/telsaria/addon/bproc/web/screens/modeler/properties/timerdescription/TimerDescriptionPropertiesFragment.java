/*
 * Edits the timer description of a timer element and keeps the modeler's diagram in step with it.
 * The host calls setModeler and setParentElement; the latter places the element's timer
 * description into timerDescriptionDc. After that, changes to the date, duration or cycle text are
 * sent to the modeler. A change of definition type only switches which of the three text fields is
 * visible.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties.timerdescription;

import com.telsaria.addon.bproc.web.entities.model.HasTimerDescription;
import com.telsaria.addon.bproc.web.entities.model.TimerDefinitionType;
import com.telsaria.addon.bproc.web.entities.model.TimerDescriptionModel;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.addon.bproc.web.uicomponent.modeler.command.UpdateTimerDefinitionCmd;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.model.InstanceContainer;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.Target;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import javax.inject.Inject;

@UiController("bproc_TimerDescriptionPropertiesFragment")
@UiDescriptor("timer-description-properties-fragment.xml")
public class TimerDescriptionPropertiesFragment extends ScreenFragment {

    @Inject
    protected InstanceContainer<TimerDescriptionModel> timerDescriptionDc;
    @Inject
    protected TextField<String> timeCycleField;
    @Inject
    protected TextField<String> timeDateField;
    @Inject
    protected TextField<String> timeDurationField;

    /**
     * Both fields start null and must be set through their setters before any timer value changes,
     * because the change handler uses both.
     */
    protected Modeler modeler;
    protected HasTimerDescription parentElement;

    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }

    public void setParentElement(HasTimerDescription parentElement) {
        this.parentElement = parentElement;

        TimerDescriptionModel timerDescription = parentElement.getTimerDescription();

        // A description with no type defaults to time duration, so one field is visible when the
        // form opens. The default is written onto the model object itself.
        if (timerDescription.getTimerDefinitionType() == null) {
            timerDescription.setTimerDefinitionType(TimerDefinitionType.TIME_DURATION);
        }

        // The item is set before the visibility is computed, because initFieldsVisibility reads
        // the type from the container's item.
        timerDescriptionDc.setItem(timerDescription);

        initFieldsVisibility();
    }

    @Subscribe(id = "timerDescriptionDc", target = Target.DATA_CONTAINER)
    protected void onTimerDescriptionDcItemPropertyChange(InstanceContainer.ItemPropertyChangeEvent<TimerDescriptionModel> event) {
        switch (event.getProperty()) {
            case "timeDate":
            case "timeDuration":
            case "timeCycle":
                // The property name is used as the timer field name in the command, with the new
                // text as its value. For example, editing timeCycle sends the parent's business
                // id, "timeCycle" and the new text.
                modeler.updateTimerEventDefinition(new UpdateTimerDefinitionCmd(parentElement.getBusinessId(),
                        event.getProperty(), (String) event.getValue()));
                break;
            case "timerDefinitionType":
                // Switching the type sends no command and does not clear the values of the other
                // timer fields; only the field visibility changes.
                initFieldsVisibility();
                break;
        }
    }

    protected void initFieldsVisibility() {
        // With a null type, none of the three fields is shown; otherwise exactly the one matching
        // field is visible.
        TimerDefinitionType timerType = timerDescriptionDc.getItem().getTimerDefinitionType();

        timeDateField.setVisible(timerType == TimerDefinitionType.TIME_DATE);
        timeDurationField.setVisible(timerType == TimerDefinitionType.TIME_DURATION);
        timeCycleField.setVisible(timerType == TimerDefinitionType.TIME_CYCLE);
    }
}
