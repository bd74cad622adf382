/*
 * Reads the first decision's decision table from DMN XML into a DecisionTableModel, and writes
 * such a model back to XML. Reading parses namespace-aware and walks direct children by local
 * name. Writing builds a fresh DOM with every element in the DMN namespace and serializes it
 * indented. The two directions are kept in step: attributes written only when non-null read back
 * as null, entries always get a text element so they read back as empty strings, and output values
 * are written quoted and split again by OUTPUT_VALUE_PATTERN.
 */
package com.telsaria.addon.bproc.web.services;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.ColumnDefinition;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.DecisionTableModel;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.HitPolicy;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.HitPolicyAggregation;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.InputDefinition;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.InputEntry;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.OutputDefinition;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.OutputEntry;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.Rule;
import com.telsaria.cuba.core.global.Metadata;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Converts between DMN XML (first decision, its decision table) and the decision table modeler's
 * model. Written on the DOM rather than the engine's DMN converter: that one drops the text of
 * empty entries, reads such output entries back as missing, and does not read descriptions, while
 * the modeler needs one entry per column in every rule.
 */
@org.springframework.stereotype.Component(DmnXmlParser.NAME)
public class DmnXmlParser {

    public static final String NAME = "bproc_DmnXmlParser";

    protected static final String DMN_NS = "http://www.omg.org/spec/DMN/20180521/MODEL/";
    /**
     * Matches one output value at a time, either a quoted value without inner quotes or an
     * unquoted run up to the next comma. The text "low", medium ,high gives low, then "medium "
     * trimmed to medium, then high.
     */
    protected static final Pattern OUTPUT_VALUE_PATTERN = Pattern.compile("\"([^\"]*)\"|([^,\\s][^,]*)");

    @Inject
    protected Metadata metadata;

    public DecisionTableModel generateDecisionTableModel(String dmnXml) {
        // The root must have a decision element with a decisionTable child; without them the walk
        // below fails with a NullPointerException. Later decisions are ignored.
        Element decision = child(parse(dmnXml).getDocumentElement(), "decision");
        Element table = child(decision, "decisionTable");
        DecisionTableModel model = metadata.create(DecisionTableModel.class);
        model.setDecisionId(attribute(decision, "id"));
        model.setDecisionName(attribute(decision, "name"));
        model.setTableId(attribute(table, "id"));
        // UNIQUE is the DMN default when the table names no hit policy
        String hitPolicy = attribute(table, "hitPolicy");
        model.setHitPolicy(hitPolicy != null ? HitPolicy.fromXmlValue(hitPolicy) : HitPolicy.UNIQUE);
        String aggregation = attribute(table, "aggregation");
        // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for
        // anything else.
        model.setAggregation(aggregation != null ? HitPolicyAggregation.valueOf(aggregation) : null);

        // Columns are read in document order; an input's type and expression come from its first
        // inputExpression child.
        for (Element input : children(table, "input")) {
            InputDefinition inputDefinition = readColumnDefinition(input, InputDefinition.class);
            Element inputExpression = child(input, "inputExpression");
            inputDefinition.setType(attribute(inputExpression, "typeRef"));
            inputDefinition.setExpression(text(inputExpression));
            model.getInputDefinitions().add(inputDefinition);
        }
        for (Element output : children(table, "output")) {
            OutputDefinition outputDefinition = readColumnDefinition(output, OutputDefinition.class);
            outputDefinition.setType(attribute(output, "typeRef"));
            // the output name is the variable the result is stored in
            outputDefinition.setExpression(attribute(output, "name"));
            Element outputValues = child(output, "outputValues");
            if (outputValues != null) {
                // Each match is one value: a quoted match keeps its inner text exactly, while an
                // unquoted one is trimmed.
                Matcher matcher = OUTPUT_VALUE_PATTERN.matcher(text(outputValues));
                while (matcher.find()) {
                    outputDefinition.getOutputValues().add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2).trim());
                }
            }
            model.getOutputDefinitions().add(outputDefinition);
        }
        for (Element ruleElement : children(table, "rule")) {
            Rule rule = metadata.create(Rule.class);
            // A rule without a description element gets a null description.
            rule.setDescription(text(child(ruleElement, "description")));
            for (Element entry : children(ruleElement, "inputEntry")) {
                InputEntry inputEntry = metadata.create(InputEntry.class);
                inputEntry.setId(attribute(entry, "id"));
                // Entries keep their document order and never have null text, so each column's
                // entry in a rule stays present even when it is empty.
                inputEntry.setText(Strings.nullToEmpty(text(entry)));
                rule.getInputEntries().add(inputEntry);
            }
            for (Element entry : children(ruleElement, "outputEntry")) {
                OutputEntry outputEntry = metadata.create(OutputEntry.class);
                outputEntry.setId(attribute(entry, "id"));
                outputEntry.setText(Strings.nullToEmpty(text(entry)));
                rule.getOutputEntries().add(outputEntry);
            }
            model.getRules().add(rule);
        }
        return model;
    }

    /**
     * The same model gives the same XML: the modeler finds unsaved changes by comparing it.
     * Every entry keeps its text element, empty or not, so that each column keeps its entry.
     */
    public String generateDmnXml(DecisionTableModel model) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element definitions = append(document, "definitions");
            // Without a decision id the definitions element gets no id; a decision id of approval
            // gives definition_approval.
            if (model.getDecisionId() != null) {
                definitions.setAttribute("id", "definition_" + model.getDecisionId());
            }
            // name is always written, and is empty when the model has none.
            definitions.setAttribute("name", Strings.nullToEmpty(model.getDecisionName()));
            definitions.setAttribute("namespace", "http://www.flowable.org/dmn");

            Element decision = append(definitions, "decision");
            setAttribute(decision, "id", model.getDecisionId());
            decision.setAttribute("name", Strings.nullToEmpty(model.getDecisionName()));

            Element table = append(decision, "decisionTable");
            setAttribute(table, "id", model.getTableId());
            // A null hit policy writes no attribute, and that reads back as UNIQUE rather than
            // null.
            setAttribute(table, "hitPolicy", model.getHitPolicy() != null ? model.getHitPolicy().getXmlValue() : null);
            setAttribute(table, "aggregation", model.getAggregation() != null ? model.getAggregation().name() : null);

            for (InputDefinition inputDefinition : model.getInputDefinitions()) {
                Element input = appendColumnDefinition(table, "input", inputDefinition);
                Element inputExpression = append(input, "inputExpression");
                setAttribute(inputExpression, "typeRef", inputDefinition.getType());
                // Expressions are written as escaped text, while rule entries below use CDATA.
                appendText(inputExpression, inputDefinition.getExpression(), false);
            }
            for (OutputDefinition outputDefinition : model.getOutputDefinitions()) {
                Element output = appendColumnDefinition(table, "output", outputDefinition);
                setAttribute(output, "name", outputDefinition.getExpression());
                setAttribute(output, "typeRef", outputDefinition.getType());
                // An empty list writes no outputValues element, which reads back as an empty list.
                // Values low and high become "low","high".
                if (!outputDefinition.getOutputValues().isEmpty()) {
                    List<String> quoted = new ArrayList<>();
                    for (String value : outputDefinition.getOutputValues()) {
                        quoted.add("\"" + value + "\"");
                    }
                    appendText(append(output, "outputValues"), String.join(",", quoted), false);
                }
            }
            for (Rule rule : model.getRules()) {
                Element ruleElement = append(table, "rule");
                // The description comes first in the rule, ahead of its entries.
                appendDescription(ruleElement, rule.getDescription());
                for (InputEntry inputEntry : rule.getInputEntries()) {
                    Element entry = append(ruleElement, "inputEntry");
                    setAttribute(entry, "id", inputEntry.getId());
                    // Non-empty entries go into CDATA, so comparison operators are written
                    // unescaped.
                    appendText(entry, inputEntry.getText(), true);
                }
                for (OutputEntry outputEntry : rule.getOutputEntries()) {
                    Element entry = append(ruleElement, "outputEntry");
                    setAttribute(entry, "id", outputEntry.getId());
                    appendText(entry, outputEntry.getText(), true);
                }
            }

            // The default transformer also writes an XML declaration at the top, since it is not
            // told to omit one.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new RuntimeException("Cannot generate DMN XML", e);
        }
    }

    protected Document parse(String dmnXml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness gives parsed elements the local names that children matches on.
            factory.setNamespaceAware(true);
            // A null string or malformed XML surfaces as a RuntimeException.
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(dmnXml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse DMN XML", e);
        }
    }

    protected <T extends ColumnDefinition> T readColumnDefinition(Element element, Class<T> definitionClass) {
        T definition = metadata.create(definitionClass);
        definition.setDefinitionId(attribute(element, "id"));
        definition.setLabel(attribute(element, "label"));
        // A missing description element gives null.
        definition.setDescription(text(child(element, "description")));
        return definition;
    }

    protected Element appendColumnDefinition(Element table, String name, ColumnDefinition definition) {
        Element element = append(table, name);
        // id, label and description are written only when present, matching what
        // readColumnDefinition reads back as null.
        setAttribute(element, "id", definition.getDefinitionId());
        setAttribute(element, "label", definition.getLabel());
        appendDescription(element, definition.getDescription());
        return element;
    }

    protected void appendDescription(Element parent, String description) {
        // An empty description writes nothing and reads back as null, so an empty string does not
        // round-trip.
        if (!Strings.isNullOrEmpty(description)) {
            append(parent, "description").setTextContent(description);
        }
    }

    protected void appendText(Element parent, String text, boolean cdata) {
        Element textElement = append(parent, "text");
        // The text element is written even for null or empty text, which keeps one entry per
        // column; an empty value never gets a CDATA section.
        String value = Strings.nullToEmpty(text);
        textElement.appendChild(cdata && !value.isEmpty()
                ? parent.getOwnerDocument().createCDATASection(value)
                : parent.getOwnerDocument().createTextNode(value));
    }

    protected Element append(Node parent, String name) {
        // A Document has no owner document, so when the parent is the Document it creates the root
        // element itself.
        Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
        // Every element is created unprefixed in the DMN namespace.
        return (Element) parent.appendChild(document.createElementNS(DMN_NS, name));
    }

    protected void setAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    protected String attribute(Element element, String name) {
        // Unlike BpmnXmlParser.attribute, an empty attribute stays an empty string here; only a
        // missing one is null.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Text of the element's own text child, as in entries and expressions, or of the element
     * itself when it has none (descriptions); null for a missing element.
     */
    protected String text(Element element) {
        if (element == null) {
            return null;
        }
        Element text = child(element, "text");
        // getTextContent joins all text beneath the element, CDATA sections included, so entries
        // written as CDATA read back unchanged.
        return text != null ? text.getTextContent() : element.getTextContent();
    }

    protected Element child(Element parent, String localName) {
        // Only the first match is used; null when there is none.
        List<Element> children = children(parent, localName);
        return children.isEmpty() ? null : children.get(0);
    }

    protected List<Element> children(Element parent, String localName) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Only direct children count, in any namespace.
            if (node instanceof Element && localName.equals(node.getLocalName())) {
                result.add((Element) node);
            }
        }
        return result;
    }
}
