/*
 * Dialog that edits one decision table input entry expression as an operator plus a typed value.
 * The caller sets the column type and the current expression before showing. Before-show then
 * limits the operators to those valid for the type, shows only the matching value field, and
 * splits the expression into operator and value. After a commit close, the caller calls
 * buildExpression to join them back into text, where EQUAL is written with no prefix.
 */
package com.telsaria.addon.bproc.web.screens.decisiontablemodeler.inputentry;

import com.google.common.base.Strings;
import com.telsaria.addon.bproc.web.screens.decisiontablemodeler.model.Operator;
import com.telsaria.cuba.gui.components.Action;
import com.telsaria.cuba.gui.components.DateField;
import com.telsaria.cuba.gui.components.LookupField;
import com.telsaria.cuba.gui.components.TextField;
import com.telsaria.cuba.gui.screen.Screen;
import com.telsaria.cuba.gui.screen.Subscribe;
import com.telsaria.cuba.gui.screen.UiController;
import com.telsaria.cuba.gui.screen.UiDescriptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;

@UiController("bproc_InputEntryEdit")
@UiDescriptor("input-entry-edit.xml")
public class InputEntryEdit extends Screen {

    /**
     * Expected to be "string", "number", "boolean" or "date". Any other value hides every value
     * field and makes getStringValue return "".
     */
    protected String type;
    /**
     * Must be set before showing, because parseExpression calls startsWith on it.
     */
    protected String expression;

    @Inject
    protected LookupField<Boolean> booleanValueField;
    @Inject
    protected DateField<Date> dateValueField;
    @Inject
    protected TextField<Double> numberValueField;
    @Inject
    protected LookupField<Operator> operatorLookup;
    @Inject
    protected TextField<String> stringValueField;
    @Inject
    protected Logger log;

    /**
     * Both parsing and buildDateExpression use only the year-month-day form, so any time of day is
     * dropped.
     */
    protected SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Captures the digits and dashes between the quotes of date:toDate('...'). An empty capture is
     * possible and is handled in extractDateFromExpression.
     */
    protected Pattern datePattern = Pattern.compile("date:toDate\\('([\\d-]*)'\\)");

    public void setType(String type) {
        this.type = type;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    @Subscribe
    protected void onBeforeShow(BeforeShowEvent event) {
        operatorLookup.setOptionsEnum(Operator.class);
        // Keeps only operators whose available types include this screen's type. setOptionsList
        // then replaces the enum options set on the line before.
        List<Operator> availableOperations = Arrays.stream(Operator.values())
                .filter(operator -> operator.getAvailableTypes().contains(type))
                .collect(Collectors.toList());
        operatorLookup.setOptionsList(availableOperations);

        booleanValueField.setOptionsList(Arrays.asList(Boolean.TRUE, Boolean.FALSE));

        stringValueField.setVisible("string".equals(type));
        numberValueField.setVisible("number".equals(type));
        booleanValueField.setVisible("boolean".equals(type));
        dateValueField.setVisible("date".equals(type));

        parseExpression();
    }

    protected void parseExpression() {
        // longest operator expressions first, so that an operator is not matched by a shorter prefix
        List<Operator> sortedOperators = Arrays.stream(Operator.values())
                .sorted((o1, o2) -> Integer.compare(o2.getExpr().length(), o1.getExpr().length()))
                .collect(Collectors.toList());

        // The first prefix that matches wins, and the trimmed rest of the expression becomes the
        // value.
        for (Operator operator : sortedOperators) {
            if (expression.startsWith(operator.getExpr())) {
                operatorLookup.setValue(operator);
                String value = expression.substring(operator.getExpr().length()).trim();
                setValue(value);
                return;
            }
        }

        // No operator prefix matched, so the whole text is the value under EQUAL. This mirrors
        // buildExpression, which writes EQUAL with no prefix.
        operatorLookup.setValue(Operator.EQUAL);
        setValue(expression);
    }

    protected void setValue(String value) {
        // An expression that is only an operator leaves the value field blank.
        if (Strings.isNullOrEmpty(value)) {
            return;
        }

        // A parse failure, such as Double.valueOf on non-numeric text, is logged. The field stays
        // empty while the operator stays selected.
        try {
            switch (type) {
                case "string":
                    stringValueField.setValue(removeWrappingQuotes(value));
                    break;
                case "number":
                    numberValueField.setValue(Double.valueOf(value));
                    break;
                case "boolean":
                    // Boolean.valueOf never throws: any text other than "true", ignoring case,
                    // becomes false.
                    booleanValueField.setValue(Boolean.valueOf(value));
                    break;
                case "date":
                    // Text that doesn't match datePattern gives null here, which leaves the date
                    // field empty.
                    Date date = extractDateFromExpression(value);
                    dateValueField.setValue(date);
            }
        } catch (Exception e) {
            log.error("Error on parsing input entry value", e);
        }
    }

    protected String getStringValue() {
        // The result stays "" for an unknown type or an empty date. An empty string value gives the
        // empty literal "\"\"". Number and boolean give null when no value is chosen.
        String value = "";
        switch (type) {
            case "string":
                value = addWrappingQuotes(Strings.nullToEmpty(stringValueField.getValue()));
                break;
            case "number":
                // Double.toString writes 5 as "5.0", so an entry read as 5 is written back as 5.0.
                value = numberValueField.getValue() != null ? numberValueField.getValue().toString() : null;
                break;
            case "boolean":
                value = booleanValueField.getValue() != null ? booleanValueField.getValue().toString() : null;
                break;
            case "date":
                Date dateFieldValue = dateValueField.getValue();
                if (dateFieldValue != null) {
                    value = buildDateExpression(dateFieldValue);
                }
                break;
        }

        return value;
    }

    public String buildExpression() {
        // A null operator and EQUAL both give an empty prefix. For example, EQUAL with the string
        // value abc builds "abc" wrapped in double quotes.
        String operator = operatorLookup.getValue() != null && operatorLookup.getValue() != Operator.EQUAL
                ? operatorLookup.getValue().getExpr() : "";
        return operator + getStringValue();
    }

    @Subscribe("windowCommitAndClose")
    protected void onWindowCommitAndClose(Action.ActionPerformedEvent event) {
        close(WINDOW_COMMIT_AND_CLOSE_ACTION);
    }

    @Subscribe("windowClose")
    protected void onWindowClose(Action.ActionPerformedEvent event) {
        close(WINDOW_DISCARD_AND_CLOSE_ACTION);
    }

    /**
     * Strips at most one quote at each end, and checks each end on its own. So "abc" with both
     * quotes becomes abc, and a lone leading quote is dropped too.
     */
    protected String removeWrappingQuotes(String s) {
        if (s.startsWith("\"")) {
            s = s.substring(1);
        }
        if (s.endsWith("\"")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    protected String addWrappingQuotes(String s) {
        return "\"" + s + "\"";
    }

    @Nullable
    protected Date extractDateFromExpression(String expression) {
        Matcher matcher = datePattern.matcher(expression);
        // find() searches anywhere in the text, so anything before or after date:toDate('...') is
        // ignored.
        if (matcher.find()) {
            String dateString = matcher.group(1);
            if (!Strings.isNullOrEmpty(dateString)) {
                try {
                    return dateSdf.parse(dateString);
                } catch (ParseException e) {
                    log.error("Cannot parse date {}", dateString);
                }
            }
        }
        return null;
    }

    protected String buildDateExpression(Date date) {
        // Produces the form datePattern matches, so a built expression parses back in
        // extractDateFromExpression.
        return "date:toDate('" + dateSdf.format(date) + "')";
    }
}
