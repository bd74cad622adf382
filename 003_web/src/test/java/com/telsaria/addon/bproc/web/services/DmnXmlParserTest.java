/*
 * Checks that the DMN parser turns a decision table into the editor model and back. Parsing must
 * read hit policy, aggregation, descriptions, allowed output values and rule entries. Generating
 * XML from that model and parsing it again must keep them, and a second generation must give the
 * very same text.
 */
package com.telsaria.addon.bproc.web.services;

import com.telsaria.addon.bproc.testsupport.TestContext;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.DecisionTableModel;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.HitPolicy;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.HitPolicyAggregation;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.Rule;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DmnXmlParserTest {

    /**
     * One collecting table that sums its rule results, with an input that has a description, an
     * output with allowed values and one without, and a rule whose first output entry is empty;
     * CDATA keeps "< 18" from being read as a tag.
     */
    static final String DMN = "<definitions xmlns=\"http://www.omg.org/spec/DMN/20180521/MODEL/\" id=\"d\" name=\"Discount\" namespace=\"http://www.flowable.org/dmn\">"
            + "<decision id=\"discount\" name=\"Discount\"><decisionTable id=\"t\" hitPolicy=\"COLLECT\" aggregation=\"SUM\">"
            + "<input id=\"in1\" label=\"Age\"><description>years</description><inputExpression typeRef=\"number\"><text>age</text></inputExpression></input>"
            + "<output id=\"out1\" label=\"Level\" name=\"level\" typeRef=\"string\"><outputValues><text>\"low\",\"high\"</text></outputValues></output>"
            + "<output id=\"out2\" label=\"Rate\" name=\"rate\" typeRef=\"number\"/>"
            + "<rule><description>young</description><inputEntry id=\"ie1\"><text><![CDATA[< 18]]></text></inputEntry>"
            + "<outputEntry id=\"oe1\"><text></text></outputEntry><outputEntry id=\"oe2\"><text>5</text></outputEntry></rule>"
            + "</decisionTable></decision></definitions>";

    /** Each column keeps its entry (empty ones too), and the same model always gives the same XML. */
    @Test
    void roundTrip() {
        DmnXmlParser parser = TestContext.bean(DmnXmlParser.class);

        DecisionTableModel model = parser.generateDecisionTableModel(DMN);
        assertEquals(HitPolicy.COLLECT, model.getHitPolicy());
        assertEquals(HitPolicyAggregation.SUM, model.getAggregation());
        assertEquals("years", model.getInputDefinitions().get(0).getDescription());
        assertEquals("level", model.getOutputDefinitions().get(0).getExpression());
        // The allowed values come from the quoted, comma-separated text, with the quotes removed.
        assertEquals(List.of("low", "high"), model.getOutputDefinitions().get(0).getOutputValues());
        Rule rule = model.getRules().get(0);
        assertEquals("< 18", rule.getInputEntries().get(0).getText());
        // The empty entry comes back as "" and is not dropped, so "5" stays in the second output
        // column.
        assertEquals(List.of("", "5"), List.of(rule.getOutputEntries().get(0).getText(), rule.getOutputEntries().get(1).getText()));

        String xml = parser.generateDmnXml(model);
        DecisionTableModel again = parser.generateDecisionTableModel(xml);
        assertEquals("young", again.getRules().get(0).getDescription());
        assertEquals("5", again.getRules().get(0).getOutputEntries().get(1).getText());
        // Comparing two generated texts, not the input, keeps the check independent of how the
        // input was formatted.
        assertEquals(xml, parser.generateDmnXml(again));
    }
}
