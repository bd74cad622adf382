/*
 * Turns the JSON of a modeler business object into a model entity by walking that entity's
 * metadata. create visits every property of the class. Scalars are read through value and text,
 * lists through list with one recursive create per item, and nested entities through object with a
 * recursive create each. After the walk, a few model types get values that depend on the whole
 * object: the multi-instance type, the timer definition type and a default condition source.
 * Lookups use Jackson's path, so a missing key yields a MissingNode rather than null and leaves a
 * scalar property unset.
 */
package com.telsaria.addon.bproc.web.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.telsaria.addon.bproc.web.entities.model.ConditionDetailsModel;
import com.telsaria.addon.bproc.web.entities.model.ConditionSource;
import com.telsaria.addon.bproc.web.entities.model.LaneModel;
import com.telsaria.addon.bproc.web.entities.model.MultiInstanceLoopCharacteristicsModel;
import com.telsaria.addon.bproc.web.entities.model.MultiInstanceType;
import com.telsaria.addon.bproc.web.entities.model.StartEventModel;
import com.telsaria.addon.bproc.web.entities.model.TimerDefinitionType;
import com.telsaria.addon.bproc.web.entities.model.TimerDescriptionModel;
import com.telsaria.chile.core.datatypes.impl.EnumClass;
import com.telsaria.chile.core.model.Instance;
import com.telsaria.chile.core.model.MetaProperty;
import com.telsaria.cuba.core.global.Metadata;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Builds the panels' model elements from the business object the modeler sends (JSON): a property
 * is read from the key of its name ("businessId" from "id", "className" and "javaDelegateClass"
 * from "class", "documentation" from the first documentation's text); a formal expression gives
 * its body and a reference its id. Nested models and lists come from the extension elements of the
 * README contract. Nested models and lists are never null, except the event definitions of a start
 * event, which are set only when the event has them.
 */
@org.springframework.stereotype.Component(ModelElementsCreator.NAME)
public class ModelElementsCreator {

    public static final String NAME = "bproc_ModelElementsCreator";

    @Inject
    protected Metadata metadata;

    /**
     * One mapper is shared by every read call.
     */
    protected ObjectMapper objectMapper = new ObjectMapper();

    /**
     * The $type of the first event definition, or null.
     */
    public String extractEventDefinitionType(String businessObjectJson) {
        // Each path step on a missing key yields a MissingNode, whose textValue is null, so an
        // object without event definitions gives null.
        return read(businessObjectJson).path("eventDefinitions").path(0).path("$type").textValue();
    }

    public <T> T createModelElement(Class<T> modelClass, String businessObjectJson) {
        return create(modelClass, read(businessObjectJson));
    }

    protected <T> T create(Class<T> modelClass, JsonNode bo) {
        // Properties the JSON does not supply keep whatever defaults metadata.create gives them.
        T model = metadata.create(modelClass);
        Instance instance = (Instance) model;
        for (MetaProperty property : metadata.getClassNN(modelClass).getProperties()) {
            String name = property.getName();
            Class<?> type = property.getJavaType();
            // Booleans and enums are read as text first. Boolean.valueOf gives true only for
            // "true" in any letter case, and an unknown enum id sets null.
            if (type == String.class || type == Boolean.class || EnumClass.class.isAssignableFrom(type)) {
                String value = text(value(bo, name));
                // A missing or JSON-null value leaves the property untouched rather than clearing
                // it.
                if (value != null) {
                    instance.setValue(name, type == String.class ? value
                            : type == Boolean.class ? Boolean.valueOf(value) : enumValue(type, value));
                }
            } else if (type == List.class) {
                List<Object> items = new ArrayList<>();
                // The item class is the first type argument of the backing field's declared type,
                // so a list property must be a field typed like List<SomeModel>.
                Class<?> itemClass = (Class<?>) ((ParameterizedType) ((Field) property.getAnnotatedElement()).getGenericType())
                        .getActualTypeArguments()[0];
                // list yields an empty iterable for a missing key, so the property is always set,
                // possibly to an empty list.
                list(bo, name).forEach(item -> items.add(create(itemClass, item)));
                instance.setValue(name, items);
            } else if (Instance.class.isAssignableFrom(type)) {
                JsonNode source = object(model, bo, name);
                // A missing source still yields an empty nested entity, except on a start event,
                // where it stays null unless the property is formData.
                if (!(model instanceof StartEventModel && source.isMissingNode() && !"formData".equals(name))) {
                    instance.setValue(name, create(type, source));
                }
            }
        }
        // isObject is false for a MissingNode, so the type stays unset when no loop
        // characteristics were sent; otherwise it overrides what the property walk set. asBoolean
        // also accepts the text "true".
        if (model instanceof MultiInstanceLoopCharacteristicsModel && bo.isObject()) {
            ((MultiInstanceLoopCharacteristicsModel) model).setMultiInstanceType(bo.path("isSequential").asBoolean()
                    ? MultiInstanceType.SEQUENTIAL : MultiInstanceType.PARALLEL);
        }
        if (model instanceof TimerDescriptionModel) {
            // TimerDefinitionType constants are tried in declaration order, and the first whose id
            // is a key holding a value in the object wins.
            Arrays.stream(TimerDefinitionType.values())
                    .filter(timerType -> text(value(bo, timerType.getId())) != null)
                    .findFirst()
                    .ifPresent(((TimerDescriptionModel) model)::setTimerDefinitionType);
        }
        // Only an absent source gets the default; a source sent in the JSON is kept.
        if (model instanceof ConditionDetailsModel && ((ConditionDetailsModel) model).getConditionSource() == null) {
            ((ConditionDetailsModel) model).setConditionSource(ConditionSource.EXPRESSION);
        }
        return model;
    }

    protected JsonNode value(JsonNode bo, String property) {
        // Properties whose JSON key differs from their own name are mapped here; every other
        // property uses its own name as the key.
        switch (property) {
            case "businessId":
                return bo.path("id");
            case "className":
            case "javaDelegateClass":
                return bo.path("class");
            case "documentation":
                return bo.path("documentation").path(0).path("text");
            case "terminateAll":
                // terminateAll is read from the first event definition, not from the object
                // itself.
                return bo.path("eventDefinitions").path(0).path("terminateAll");
            default:
                return bo.path(property);
        }
    }

    /**
     * A scalar as text; a formal expression's body; a reference's id.
     */
    protected String text(JsonNode value) {
        if (value.isObject()) {
            // An object with a body key is treated as a formal expression; any other object is
            // treated as a reference and its id is read. {"body": "${amount > 100}"} gives
            // ${amount > 100}, and {"id": "Message_1"} gives Message_1.
            value = value.has("body") ? value.path("body") : value.path("id");
        }
        // Arrays, missing nodes and JSON null give null; numbers and booleans are turned into
        // their text.
        return value.isValueNode() && !value.isNull() ? value.asText() : null;
    }

    protected Object enumValue(Class<?> type, String id) {
        // Constants are matched by their EnumClass id, not by their Java name; no match gives
        // null.
        return Arrays.stream(type.getEnumConstants())
                .filter(constant -> id.equals(((EnumClass<?>) constant).getId()))
                .findFirst().orElse(null);
    }

    protected Iterable<JsonNode> list(JsonNode bo, String property) {
        // Most lists are extension elements picked by their $type. The other keys are read
        // directly, and a missing key yields a MissingNode, which iterates as empty.
        switch (property) {
            case "eventListeners":
                return extensionElements(bo, "flowable:EventListener");
            case "executionListeners":
                return extensionElements(bo, "flowable:ExecutionListener");
            case "taskListeners":
                return extensionElements(bo, "flowable:TaskListener");
            case "extensionProperties":
                return extensionElements(bo, "bproc:ExtensionProperty");
            case "processVariables":
                return extensionElements(bo, "bproc:ProcessVariable");
            case "inBindings":
                return extensionElements(bo, "flowable:In");
            case "outBindings":
                return extensionElements(bo, "flowable:Out");
            case "fields":
                // a listener holds its fields; a task has them among its extension elements
                return bo.has("fields") ? bo.path("fields") : extensionElements(bo, "flowable:Field");
            case "outcomeParams":
                return bo.path("params");
            default:
                return bo.path(property);
        }
    }

    protected JsonNode object(Object model, JsonNode bo, String property) {
        // Each case yields a MissingNode when the source is absent, which create turns into an
        // empty entity or, on a start event, leaves unset.
        switch (property) {
            case "process":
                return bo.path("processRef");
            case "formData":
                return first(extensionElements(bo, "bproc:FormData"));
            case "assignmentDetails":
                // a user task carries the assignment as its own attributes
                return model instanceof LaneModel ? first(extensionElements(bo, "bproc:AssignmentDetails")) : bo;
            case "conditionDetails":
                return first(extensionElements(bo, "bproc:ConditionDetails"));
            case "beanMethod":
                return first(extensionElements(bo, "bproc:SpringBean"));
            case "multiInstanceLoopCharacteristics":
                return bo.path("loopCharacteristics");
            case "messageRefModel":
                return eventDefinition(bo, "bpmn:MessageEventDefinition");
            case "signalRefModel":
                return eventDefinition(bo, "bpmn:SignalEventDefinition");
            case "errorRefModel":
                return eventDefinition(bo, "bpmn:ErrorEventDefinition");
            case "timerDescription":
                return eventDefinition(bo, "bpmn:TimerEventDefinition");
            default:
                return bo.path(property);
        }
    }

    protected List<JsonNode> extensionElements(JsonNode bo, String type) {
        List<JsonNode> elements = new ArrayList<>();
        // A missing extensionElements or values key iterates as empty and gives an empty list;
        // $type must match exactly.
        bo.path("extensionElements").path("values").forEach(element -> {
            if (type.equals(element.path("$type").textValue())) {
                elements.add(element);
            }
        });
        return elements;
    }

    protected JsonNode eventDefinition(JsonNode bo, String type) {
        List<JsonNode> definitions = new ArrayList<>();
        // Only the first event definition of the requested type is used; a MissingNode is returned
        // when there is none.
        bo.path("eventDefinitions").forEach(definitions::add);
        return definitions.stream()
                .filter(definition -> type.equals(definition.path("$type").textValue()))
                .findFirst().orElse(MissingNode.getInstance());
    }

    protected JsonNode first(List<JsonNode> nodes) {
        return nodes.isEmpty() ? MissingNode.getInstance() : nodes.get(0);
    }

    protected JsonNode read(String json) {
        try {
            // Malformed JSON is rethrown as UncheckedIOException.
            return objectMapper.readTree(json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
