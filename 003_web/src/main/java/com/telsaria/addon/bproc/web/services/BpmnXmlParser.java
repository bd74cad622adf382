/*
 * Parses a BPMN XML string into the add-on's model entities and plain lists. Every public method
 * parses the string afresh through parse, then walks the DOM with three lookups. elements searches
 * the whole document in document order, children takes direct children by local name in any
 * namespace, and extensionElements takes children of one namespace inside extensionElements
 * blocks. Attributes go through attribute, so a missing attribute and an empty one both read as
 * null. Model objects come from Metadata.create, and nested lists such as outcomes, properties and
 * enum values are filled in place on the created objects.
 */
package com.telsaria.addon.bproc.web.services;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.entities.model.BusinessRuleTaskModel;
import com.telsaria.addon.bproc.web.entities.model.ErrorDefinitionModel;
import com.telsaria.addon.bproc.web.entities.model.FieldModel;
import com.telsaria.addon.bproc.web.entities.model.FormDataModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldEnumValueModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldModel;
import com.telsaria.addon.bproc.web.entities.model.FormFieldPropertyModel;
import com.telsaria.addon.bproc.web.entities.model.FormOutcomeModel;
import com.telsaria.addon.bproc.web.entities.model.FormType;
import com.telsaria.addon.bproc.web.entities.model.MessageDefinitionModel;
import com.telsaria.addon.bproc.web.entities.model.MultiInstanceLoopCharacteristicsModel;
import com.telsaria.addon.bproc.web.entities.model.MultiInstanceType;
import com.telsaria.addon.bproc.web.entities.model.ProcessVariableModel;
import com.telsaria.addon.bproc.web.entities.model.SignalDefinitionModel;
import com.telsaria.addon.bproc.web.entities.model.SignalDefinitionScope;
import com.telsaria.addon.bproc.web.entities.model.UserTaskModel;
import com.telsaria.cuba.core.global.Metadata;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads BPMN XML (the template, an upload or the modeler's state) as the extension-element contract
 * of the README describes it. Elements are matched by local name, whatever their prefix. Every list
 * returned is a new mutable list.
 */
@org.springframework.stereotype.Component(BpmnXmlParser.NAME)
public class BpmnXmlParser {

    public static final String NAME = "bproc_BpmnXmlParser";

    /**
     * Namespace of the add-on's own extension elements, matched exactly by getElementsByTagNameNS
     * and extensionElements.
     */
    protected static final String BPROC_NS = "http://schemas.telsaria.com/bproc";
    /**
     * Namespace of the engine's extension attributes and elements, read here for the signal scope,
     * the service task type and field injections.
     */
    protected static final String FLOWABLE_NS = "http://flowable.org/bpmn";

    @Inject
    protected Metadata metadata;

    /**
     * The id of the first process, or null if there is none.
     */
    public String getProcessId(String bpmnXml) {
        List<Element> processes = elements(parse(bpmnXml), "*", "process");
        // Only the first process in document order counts; an empty or absent id also gives null.
        return processes.isEmpty() ? null : attribute(processes.get(0), "id");
    }

    public boolean hasAncestorWithName(String bpmnXml, String elementId, String ancestorLocalName) {
        // Every element in any namespace is scanned in document order, and only the first element
        // with that id is examined; elementId must not be null.
        for (Element element : elements(parse(bpmnXml), "*", "*")) {
            if (elementId.equals(element.getAttribute("id"))) {
                // The walk stops at the Document node, which is not an Element, so the root
                // element is the last ancestor checked. Matching is by local name, so a task
                // inside a bpmn:subProcess matches "subProcess".
                for (Node n = element.getParentNode(); n instanceof Element; n = n.getParentNode()) {
                    if (ancestorLocalName.equals(n.getLocalName())) {
                        return true;
                    }
                }
                // A later element with a duplicate id is never looked at.
                return false;
            }
        }
        return false;
    }

    public List<ProcessVariableModel> getProcessVariablesFromStartEvents(String bpmnXml) {
        List<ProcessVariableModel> variables = new ArrayList<>();
        // Start events are found anywhere, including inside nested subprocesses, and their
        // variables are appended in document order; an empty name or type becomes null.
        for (Element startEvent : elements(parse(bpmnXml), "*", "startEvent")) {
            for (Element variable : extensionElements(startEvent, BPROC_NS, "ProcessVariable")) {
                variables.add(processVariable(attribute(variable, "name"), attribute(variable, "type")));
            }
        }
        return variables;
    }

    /**
     * The fields of the input dialogs, as variables named by the field id.
     */
    public List<ProcessVariableModel> getProcessVariablesFromDynamicForms(String bpmnXml) {
        List<ProcessVariableModel> variables = new ArrayList<>();
        for (Element formData : elements(parse(bpmnXml), BPROC_NS, "FormData")) {
            // Forms of any other type contribute nothing.
            if (FormType.INPUT_DIALOG.getId().equals(formData.getAttribute("type"))) {
                // Fields here are direct children matched by local name in any namespace, unlike
                // getFormFields, which takes only add-on namespace fields anywhere in the
                // document.
                for (Element field : children(formData, "FormField")) {
                    variables.add(processVariable(attribute(field, "id"), attribute(field, "type")));
                }
            }
        }
        return variables;
    }

    public List<FormFieldModel> getFormFields(String bpmnXml) {
        // Every field of every form is returned, whatever the form's type, with duplicates kept.
        return elements(parse(bpmnXml), BPROC_NS, "FormField").stream()
                .map(this::formField)
                .collect(Collectors.toList());
    }

    /**
     * The first field of each id.
     */
    public List<FormFieldModel> getFormFieldsWithUniqueId(String bpmnXml) {
        // The set fills while the stream runs, so the first field of an id wins. Fields without an
        // id all share the empty key, so only the first of them is kept: ids a, b, a, none, none
        // give a, b and the first id-less field.
        Set<String> ids = new TreeSet<>();
        return getFormFields(bpmnXml).stream()
                .filter(field -> ids.add(Strings.nullToEmpty(field.getBusinessId())))
                .collect(Collectors.toList());
    }

    public List<String> getCubaScreenFormIds(String bpmnXml) {
        // Screen ids come in document order without de-duplication, and a FormType.CUBA_SCREEN
        // form with no screenId is dropped.
        return elements(parse(bpmnXml), BPROC_NS, "FormData").stream()
                .filter(formData -> FormType.CUBA_SCREEN.getId().equals(formData.getAttribute("type")))
                .map(formData -> attribute(formData, "screenId"))
                .filter(screenId -> screenId != null)
                .collect(Collectors.toList());
    }

    public List<String> getAllProcessVariableNames(String bpmnXml) {
        // The start-event list is a new mutable list, so form variables can be appended to it; the
        // XML is parsed twice on the way.
        List<ProcessVariableModel> variables = getProcessVariablesFromStartEvents(bpmnXml);
        variables.addAll(getProcessVariablesFromDynamicForms(bpmnXml));
        // distinct keeps first occurrences, so start-event names lead. A start variable amount
        // plus form fields amount and comment give amount, comment.
        return variables.stream()
                .map(ProcessVariableModel::getName)
                .filter(name -> name != null)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * A signal without flowable:scope is global, as the engine takes it.
     */
    public List<SignalDefinitionModel> getSignalDefinitions(String bpmnXml) {
        // Only signals that are direct children of the root element are read; a definition nested
        // deeper is not returned.
        return rootElements(bpmnXml, "signal", signal -> {
            SignalDefinitionModel model = metadata.create(SignalDefinitionModel.class);
            model.setBusinessId(attribute(signal, "id"));
            model.setName(attribute(signal, "name"));
            String scope = signal.getAttributeNS(FLOWABLE_NS, "scope");
            // A scope value that is present is handed to SignalDefinitionScope.fromId exactly as
            // written.
            model.setScope(Strings.isNullOrEmpty(scope) ? SignalDefinitionScope.GLOBAL : SignalDefinitionScope.fromId(scope));
            return model;
        });
    }

    public List<MessageDefinitionModel> getMessageDefinitions(String bpmnXml) {
        return rootElements(bpmnXml, "message", message -> {
            MessageDefinitionModel model = metadata.create(MessageDefinitionModel.class);
            model.setBusinessId(attribute(message, "id"));
            model.setName(attribute(message, "name"));
            return model;
        });
    }

    public List<ErrorDefinitionModel> getErrorDefinitions(String bpmnXml) {
        return rootElements(bpmnXml, "error", error -> {
            ErrorDefinitionModel model = metadata.create(ErrorDefinitionModel.class);
            model.setBusinessId(attribute(error, "id"));
            model.setName(attribute(error, "name"));
            model.setErrorCode(attribute(error, "errorCode"));
            return model;
        });
    }

    /**
     * Service tasks of flowable:type "dmn", with their flowable:field injections.
     */
    public List<BusinessRuleTaskModel> getBusinessRuleTaskModels(String bpmnXml) {
        List<BusinessRuleTaskModel> models = new ArrayList<>();
        for (Element task : elements(parse(bpmnXml), "*", "serviceTask")) {
            // Only the type attribute in the engine's namespace is checked, so an unprefixed type
            // attribute does not count and such service tasks are skipped.
            if ("dmn".equals(task.getAttributeNS(FLOWABLE_NS, "type"))) {
                BusinessRuleTaskModel model = metadata.create(BusinessRuleTaskModel.class);
                model.setBusinessId(attribute(task, "id"));
                model.setName(attribute(task, "name"));
                List<FieldModel> fields = new ArrayList<>();
                // Field injections must sit under extensionElements and be in the engine's
                // namespace.
                for (Element field : extensionElements(task, FLOWABLE_NS, "field")) {
                    FieldModel fieldModel = metadata.create(FieldModel.class);
                    fieldModel.setName(attribute(field, "name"));
                    fieldModel.setStringValue(attribute(field, "stringValue"));
                    // childText takes the first child's raw text, so an empty string element gives
                    // an empty string, not null.
                    fieldModel.setString(childText(field, "string"));
                    // An expression attribute wins over a nested expression element; when both are
                    // absent the expression is null.
                    fieldModel.setExpression(attribute(field, "expression") != null
                            ? attribute(field, "expression") : childText(field, "expression"));
                    fields.add(fieldModel);
                }
                model.setFields(fields);
                models.add(model);
            }
        }
        return models;
    }

    /**
     * User tasks with their form (type, screen, outcomes) and multi-instance type; both are never
     * null.
     */
    public List<UserTaskModel> getUserTaskModels(String bpmnXml) {
        List<UserTaskModel> models = new ArrayList<>();
        for (Element task : elements(parse(bpmnXml), "*", "userTask")) {
            UserTaskModel model = metadata.create(UserTaskModel.class);
            model.setBusinessId(attribute(task, "id"));
            model.setName(attribute(task, "name"));

            FormDataModel formDataModel = metadata.create(FormDataModel.class);
            // Only the first FormData is used. A task without one still gets an empty
            // FormDataModel with no type and no outcomes.
            List<Element> formData = extensionElements(task, BPROC_NS, "FormData");
            if (!formData.isEmpty()) {
                // A FormData with no type attribute passes null to FormType.fromId.
                formDataModel.setType(FormType.fromId(attribute(formData.get(0), "type")));
                formDataModel.setScreenId(attribute(formData.get(0), "screenId"));
                for (Element outcome : children(formData.get(0), "FormOutcome")) {
                    FormOutcomeModel outcomeModel = metadata.create(FormOutcomeModel.class);
                    outcomeModel.setBusinessId(attribute(outcome, "id"));
                    outcomeModel.setCaption(attribute(outcome, "caption"));
                    formDataModel.getOutcomes().add(outcomeModel);
                }
            }
            model.setFormData(formDataModel);

            MultiInstanceLoopCharacteristicsModel loop = metadata.create(MultiInstanceLoopCharacteristicsModel.class);
            // Loop characteristics are looked for among direct children by local name; without
            // them the model is still set but has no type.
            List<Element> loopCharacteristics = children(task, "multiInstanceLoopCharacteristics");
            if (!loopCharacteristics.isEmpty()) {
                // Only the exact string "true" makes the loop sequential; an absent or other
                // isSequential value gives PARALLEL.
                loop.setMultiInstanceType("true".equals(loopCharacteristics.get(0).getAttribute("isSequential"))
                        ? MultiInstanceType.SEQUENTIAL : MultiInstanceType.PARALLEL);
            }
            model.setMultiInstanceLoopCharacteristics(loop);
            models.add(model);
        }
        return models;
    }

    protected ProcessVariableModel processVariable(String name, String type) {
        ProcessVariableModel variable = metadata.create(ProcessVariableModel.class);
        variable.setName(name);
        variable.setType(type);
        return variable;
    }

    protected FormFieldModel formField(Element field) {
        FormFieldModel model = metadata.create(FormFieldModel.class);
        model.setBusinessId(attribute(field, "id"));
        model.setCaption(attribute(field, "caption"));
        model.setType(attribute(field, "type"));
        // editable defaults to true and only an exact "false" turns it off, while required
        // defaults to false and needs an exact "true".
        model.setEditable(!"false".equals(field.getAttribute("editable")));
        model.setRequired("true".equals(field.getAttribute("required")));
        // Properties and enum values are direct children matched by local name, added in document
        // order to the lists the created model already holds.
        for (Element property : children(field, "FormFieldProperty")) {
            FormFieldPropertyModel propertyModel = metadata.create(FormFieldPropertyModel.class);
            propertyModel.setName(attribute(property, "name"));
            propertyModel.setValue(attribute(property, "value"));
            model.getProperties().add(propertyModel);
        }
        for (Element enumValue : children(field, "FormFieldEnumValue")) {
            FormFieldEnumValueModel enumValueModel = metadata.create(FormFieldEnumValueModel.class);
            enumValueModel.setValue(attribute(enumValue, "value"));
            enumValueModel.setCaption(attribute(enumValue, "caption"));
            model.getEnumValues().add(enumValueModel);
        }
        return model;
    }

    protected <T> List<T> rootElements(String bpmnXml, String localName, Function<Element, T> reader) {
        // Only the root element's direct children are read, in document order, and reader builds
        // one item per element.
        return children(parse(bpmnXml).getDocumentElement(), localName).stream()
                .map(reader)
                .collect(Collectors.toList());
    }

    protected Document parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required: without it parsed elements have no local name or
            // namespace URI, and the lookups below would match nothing.
            factory.setNamespaceAware(true);
            // The string is encoded as UTF-8 bytes before parsing. Any failure, a null string
            // included, is rethrown as an unchecked RuntimeException.
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse BPMN XML", e);
        }
    }

    protected List<Element> elements(Document document, String namespace, String localName) {
        // getElementsByTagNameNS searches the whole tree in document order, and "*" matches any
        // namespace or any local name. The live NodeList is copied into a plain list.
        NodeList nodes = document.getElementsByTagNameNS(namespace, localName);
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            elements.add((Element) nodes.item(i));
        }
        return elements;
    }

    protected List<Element> children(Element parent, String localName) {
        List<Element> elements = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct children count and the namespace is ignored; text and comment nodes are
            // skipped.
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                elements.add((Element) n);
            }
        }
        return elements;
    }

    protected List<Element> extensionElements(Element element, String namespace, String localName) {
        List<Element> elements = new ArrayList<>();
        // An element may hold several extensionElements blocks; all of them are searched, in
        // order.
        for (Element extensionElements : children(element, "extensionElements")) {
            for (Element child : children(extensionElements, localName)) {
                // The namespace must match exactly, so an element of the same local name from
                // another namespace is skipped.
                if (namespace.equals(child.getNamespaceURI())) {
                    elements.add(child);
                }
            }
        }
        return elements;
    }

    protected String attribute(Element element, String name) {
        // getAttribute gives an empty string for a missing attribute, so missing and empty both
        // become null.
        return Strings.emptyToNull(element.getAttribute(name));
    }

    protected String childText(Element element, String localName) {
        List<Element> children = children(element, localName);
        // Only the first matching child counts, and its full text content is returned untrimmed.
        return children.isEmpty() ? null : children.get(0).getTextContent();
    }
}
