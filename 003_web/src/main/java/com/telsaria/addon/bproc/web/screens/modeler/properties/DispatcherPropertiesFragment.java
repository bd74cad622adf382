/*
 * Chooses and shows the property-editing fragment for a modeler diagram element, given its element
 * type and business object JSON. setElement picks a fragment class in one of three ways: event
 * elements by their event definition type, service tasks by the JSON "type" field, and other
 * elements through a static type map, falling back to UnknownPropertiesFragment.
 * openPropertiesFrame then creates the fragment, fills it with a model element built from the same
 * JSON, and puts it in place of whatever the scroll box held. setModeler should be called before
 * setElement, since the modeler is handed on only when a fragment opens.
 */
package com.telsaria.addon.bproc.web.screens.modeler.properties;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telsaria.addon.bproc.web.screens.modeler.properties.businessruletask.BusinessRuleTaskPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.callactivity.CallActivityPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.errorevent.ErrorEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.lane.LanePropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.messageevent.MessageEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.participant.ParticipantPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.process.ProcessPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.scripttask.ScriptTaskPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.sequenceflow.SequenceFlowPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.servicetask.ServiceTaskPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.signalevent.SignalEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.startevent.StartEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.subprocess.SubProcessPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.terminateendevent.TerminateEndEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.timerevent.TimerEventPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.unknown.UnknownPropertiesFragment;
import com.telsaria.addon.bproc.web.screens.modeler.properties.usertask.UserTaskPropertiesFragment;
import com.telsaria.addon.bproc.web.services.ModelElementsCreator;
import com.telsaria.addon.bproc.web.uicomponent.modeler.Modeler;
import com.telsaria.cuba.gui.Fragments;
import com.telsaria.cuba.gui.components.ScrollBoxLayout;
import com.telsaria.cuba.gui.screen.ScreenFragment;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;

@UiController("bproc_DispatcherPropertiesFragment")
@UiDescriptor("dispatcher-properties-fragment.xml")
public class DispatcherPropertiesFragment extends ScreenFragment {

    /**
     * Maps element types resolved by direct lookup to their fragments; bpmn:StartEvent is here, so
     * a start event is not routed by its event definition.
     */
    protected static final Map<String, Class<? extends AbstractElementPropertiesFragment>>
            ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP;

    /**
     * Maps event definition types to fragments; consulted only for the four event element types
     * checked in setElement.
     */
    protected static final Map<String, Class<? extends AbstractElementPropertiesFragment>>
            EVENT_DEFINITION_TYPE_TO_FRAGMENT_CLASS_MAP;

    @Inject
    protected Fragments fragments;
    @Inject
    protected ScrollBoxLayout scrollBox;
    @Inject
    protected Logger log;

    /**
     * Null until setModeler is called; read each time a fragment opens.
     */
    protected Modeler modeler;

    static {
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP = new HashMap<>();

        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:StartEvent", StartEventPropertiesFragment.class);
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:UserTask", UserTaskPropertiesFragment.class);
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:Process", ProcessPropertiesFragment.class);
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:SequenceFlow", SequenceFlowPropertiesFragment.class);
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:ServiceTask", ServiceTaskPropertiesFragment.class);
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:ScriptTask", ScriptTaskPropertiesFragment.class);
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:Participant", ParticipantPropertiesFragment.class);
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:Lane", LanePropertiesFragment.class);
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:CallActivity", CallActivityPropertiesFragment.class);
        ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:SubProcess", SubProcessPropertiesFragment.class);

        EVENT_DEFINITION_TYPE_TO_FRAGMENT_CLASS_MAP = new HashMap<>();

        EVENT_DEFINITION_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:TimerEventDefinition", TimerEventPropertiesFragment.class);
        EVENT_DEFINITION_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:SignalEventDefinition", SignalEventPropertiesFragment.class);
        EVENT_DEFINITION_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:MessageEventDefinition", MessageEventPropertiesFragment.class);
        EVENT_DEFINITION_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:TerminateEventDefinition", TerminateEndEventPropertiesFragment.class);
        EVENT_DEFINITION_TYPE_TO_FRAGMENT_CLASS_MAP.put("bpmn:ErrorEventDefinition", ErrorEventPropertiesFragment.class);
    }

    @Inject
    protected ModelElementsCreator modelElementsCreator;

    /**
     * Resolves the fragment class and opens it. Example: bpmn:EndEvent whose definition type is
     * bpmn:TerminateEventDefinition yields TerminateEndEventPropertiesFragment; bpmn:Lane goes
     * through the element map; an unmapped type such as bpmn:Task gets null and then
     * UnknownPropertiesFragment.
     */
    public void setElement(String elementType, String businessObjectJson) {

        Class<? extends ScreenFragment> propertiesFrameClass = null;

        // events are dispatched by their event definition type rather than by element type
        if ("bpmn:BoundaryEvent".equals(elementType) ||
                "bpmn:IntermediateCatchEvent".equals(elementType) ||
                "bpmn:IntermediateThrowEvent".equals(elementType) ||
                "bpmn:EndEvent".equals(elementType)) {

            // The definition type comes from the JSON; a null one, or one absent from the map,
            // makes the lookup return null and so leads to the unknown fragment.
            String eventDefinitionType = modelElementsCreator.extractEventDefinitionType(businessObjectJson);

            propertiesFrameClass = EVENT_DEFINITION_TYPE_TO_FRAGMENT_CLASS_MAP.get(eventDefinitionType);
        }
        else if ("bpmn:ServiceTask".equals(elementType)) {

            // Service tasks share one element type, so the business object's type field decides
            // between business rule and plain service task editing.
            ObjectMapper mapper = new ObjectMapper();

            String type = null;

            try {
                JsonNode root = mapper.readTree(businessObjectJson);
                JsonNode typeNode = root.get("type");
                // A missing field or a JSON null gives null rather than the text "null".
                type = typeNode != null && !typeNode.isNull() ? typeNode.asText() : null;
            } catch (IOException e) {
                // A parse failure is only logged; type stays null and the plain service task
                // fragment is used.
                log.error("Error on business object JSON parsing", e);
            }

            // Example: {"type":"dmn"} gives BusinessRuleTaskPropertiesFragment; {"type":"script"},
            // {} or unparsable JSON give ServiceTaskPropertiesFragment.
            propertiesFrameClass = "dmn".equals(type) ?
                    BusinessRuleTaskPropertiesFragment.class : ServiceTaskPropertiesFragment.class;
        }
        else {
            propertiesFrameClass = ELEMENT_TYPE_TO_FRAGMENT_CLASS_MAP.get(elementType);
        }

        // Any of the three branches can leave null here; this fallback means a fragment class is
        // always opened.
        if (propertiesFrameClass == null) {
            propertiesFrameClass = UnknownPropertiesFragment.class;
        }

        openPropertiesFrame(propertiesFrameClass, businessObjectJson);
    }

    /**
     * Only fragments extending AbstractElementPropertiesFragment receive a modeler and a model
     * element; any other fragment is shown as created.
     */
    protected void openPropertiesFrame(Class<? extends ScreenFragment> fragmentClass, String businessObjectJson) {

        // init() runs before the fragment is inspected or added to the layout.
        ScreenFragment screenFragment = fragments.create(this, fragmentClass).init();

        if (screenFragment instanceof AbstractElementPropertiesFragment) {

            Class<?> instanceClass = ((AbstractElementPropertiesFragment) screenFragment).getInstanceClass();

            // The fragment's instance class tells modelElementsCreator what to build from the
            // JSON; the modeler is set before the element so onModelElementSet can already use it.
            Object modelElement = modelElementsCreator.createModelElement(instanceClass, businessObjectJson);

            ((AbstractElementPropertiesFragment) screenFragment).setModeler(modeler);
            ((AbstractElementPropertiesFragment) screenFragment).setModelElement(modelElement);
        }

        // Clearing first leaves only the newly opened fragment in the scroll box.
        scrollBox.removeAll();

        scrollBox.add(screenFragment.getFragment());
    }

    /**
     * Affects only fragments opened after this call; one already shown keeps the modeler it
     * received.
     */
    public void setModeler(Modeler modeler) {
        this.modeler = modeler;
    }
}
