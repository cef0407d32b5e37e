/*
 * Holds lesson global variables and evaluates trigger conditions over them, and over on-screen
 * elements, through ScriptEvaluator. setVariables fills two maps, id to name and name to value.
 * checkTrigger stores a new value, and when that value differs from the old one it finds a trigger
 * observing the variable. It returns that trigger only if its composite expression evaluates to
 * "true". evaluateExpression assembles one JavaScript expression from a composite's operands, and
 * quoteValue makes text a string literal while numbers and true/false stay bare. The find methods
 * scan only the list given to setTriggers.
 */
package app.core;

import android.text.TextUtils;
import android.view.View;

import com.quavivik.ocs.player.djinni.CompositeExpression;
import com.quavivik.ocs.player.djinni.Expression;
import com.quavivik.ocs.player.djinni.GlobalVariable;
import com.quavivik.ocs.player.djinni.Operand;
import com.quavivik.ocs.player.djinni.OperandType;
import com.quavivik.ocs.player.djinni.Trigger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VariableManager {

    private static VariableManager instance = null;

    // 元素属性枚举
    public static final String ELEMENT_TEXT = "text";
    public static final String PROPERTY_TEXT = "text";
    public static final String PROPERTY_VISIBLE = "visible";
    public static final String PROPERTY_CHECKED = "checked";
    public static final String PROPERTY_STATE = "state";

    /**
     * Kept by reference from setVariables and appended to by storeVariable. Every ScriptEvaluator
     * here seeds its scope from it, so the newest entry for a name is what scripts see.
     */
    private List<GlobalVariable> variables;
    private Map<String, String> valuesByName = new HashMap<>();
    /**
     * Operands refer to variables by id. This map turns an id into the name used as the key of
     * valuesByName and in scripts.
     */
    private Map<String, String> namesById = new HashMap<>();

    private List<Trigger> triggers = new ArrayList<>();

    public static VariableManager getInstance() {
        if (instance == null) {
            instance = new VariableManager();
        }

        return instance;
    }

    private VariableManager() {

    }

    /**
     * A null list leaves all state as it was. Entries are merged into the existing maps, so only
     * clearVariables removes names from earlier lessons.
     */
    public void setVariables(List<GlobalVariable> vars) {
        if (vars == null) {
            return;
        }

        variables = vars;

        for (GlobalVariable var : vars) {
            String value = var.getValue();
            valuesByName.put(var.getName(), value);
            namesById.put(var.getVarId(), var.getName());
        }
    }

    /**
     * Example: a composite with op && holds [x > 2] and [an element's checked]. With x = 3 and the
     * box checked, the script is (3>2)&&(true), which evaluates to "true". Operators are pasted
     * verbatim with no spaces, so they must be valid JS operators.
     */
    public String evaluateExpression(LinkedHashMap<String, ContractHolder.TriggerContract> elements, CompositeExpression composite) {
        String outerOp = composite.getOp();
        List<Expression> expressions = composite.getExpressionListInfo();

        StringBuffer script = new StringBuffer();

        // A composite with no expressions counts as satisfied.
        if (expressions == null || expressions.size() == 0) {
            return Boolean.TRUE.toString();
        }

        for (int i = 0; i < expressions.size(); i++) {
            if (i > 0) {
                script.append(outerOp);
            }

            Expression expression = expressions.get(i);
            String op = expression.getOp();

            List<Operand> operands = expression.getOperandListInfo();

            // append '(' for same expression
            script.append("(");

            for (int idx = 0; idx < operands.size(); idx++) {
                Operand operand = operands.get(idx);
                OperandType type = operand.getType();

                if (idx > 0) {
                    script.append(op);
                }

                switch (type) {
                    case VALUE:
                        // VALUE operands are pasted unquoted, so text values must already be valid
                        // JS, for example a quoted literal.
                        script.append(operand.getValue());
                        break;

                    case VARIABLE:
                        String varId = operand.getSourceId();
                        String varName = namesById.get(varId);
                        // For an unknown id, both name and value are null, and quoteValue turns
                        // null into an empty string literal.
                        String varValue = valuesByName.get(varName);
                        script.append(quoteValue(varValue));
                        break;

                    case ELEMENT:
                        // A null elements map, as in checkTrigger, or an id with no match gives
                        // null. getElementProperty then returns "" because instanceof is false for
                        // null.
                        ContractHolder.TriggerContract elem = findElement(elements, operand.getSourceId());
                        String elemProperty = operand.getProperty();
                        String elemValue = getElementProperty((View) elem, elemProperty);
                        elemValue = quoteValue(elemValue);
                        script.append(elemValue);
                        break;
                }
            }

            // append ')' for same expression
            script.append(")");
        }

        // An empty result, which is what an EcmaError gives, becomes "false". Otherwise the raw JS
        // result is returned, for example "true", "false" or a number.
        ScriptEvaluator evaluator = new ScriptEvaluator(variables);
        String result = evaluator.evaluate(script.toString());
        if (TextUtils.isEmpty(result)) {
            return Boolean.FALSE.toString();
        } else {
            return result;
        }
    }

    /**
     * Returns the contract stored under the key equal to id, or null. An empty id or a null map
     * gives null at once.
     */
    private ContractHolder.TriggerContract findElement(LinkedHashMap<String, ContractHolder.TriggerContract> elements, String id) {
        if (TextUtils.isEmpty(id) || elements == null) {
            return null;
        }

        ContractHolder.TriggerContract element = null;
        for (String elementId : elements.keySet()) {
            if (elementId.equals(id)) {
                element = elements.get(elementId);
                break;
            }
        }

        return element;
    }

    /**
     * Only text from a Scrollable and checked from a CheckableElement are read. Other properties
     * and element types give "".
     */
    public String getElementProperty(View element, String property) {
        String value = "";

        switch (property) {
            case PROPERTY_TEXT:
                if (element instanceof Scrollable) {
                    value = ((Scrollable) element).getText().toString();
                }
                break;

            case PROPERTY_CHECKED:
                if (element instanceof CheckableElement) {
                    value = String.valueOf(((CheckableElement) element).isChecked());
                }
                break;
        }

        return value;
    }

    /**
     * The value is quoted and then evaluated, so plain text comes back unchanged, a quoted literal
     * loses its quotes, and 1.50 becomes 1.5.
     */
    public void setElementProperty(View element, String property, String value) {
        ScriptEvaluator evaluator = new ScriptEvaluator(variables);
        value = quoteValue(value);
        value = evaluator.evaluate(value);

        switch (property) {
            case PROPERTY_TEXT:
                if (element instanceof Scrollable) {
                    ((Scrollable) element).setTextValue(value);
                }
                break;

            // Checked is set only when the evaluated value is "true", ignoring case. Anything else
            // unchecks the element.
            case PROPERTY_CHECKED:
                if (element instanceof CheckableElement) {
                    ((CheckableElement) element).setChecked(!TextUtils.isEmpty(value) && Boolean.parseBoolean(value));
                }
                break;
        }
    }

    /**
     * Returns "" for an unknown id.
     */
    public String getVariableValue(String varId) {
        String varName = namesById.get(varId);
        String value = "";
        if (!TextUtils.isEmpty(varName)) {
            value = valuesByName.get(varName);
        }
        return value;
    }

    /**
     * An empty or null script returns "" without evaluating.
     */
    public String evaluateValue(String script) {
        if (TextUtils.isEmpty(script)) {
            return "";
        }
        ScriptEvaluator evaluator = new ScriptEvaluator(variables);
        return evaluator.evaluate(script);
    }

    /**
     * The trigger lookup has to run before storeVariable. It compares the incoming value against
     * the stored one, and storing first would make every change look unchanged. With skipQuote
     * true, the value is treated as a script, such as x+1, and not as text.
     */
    public Trigger checkTrigger(String varId, String value, boolean skipQuote) {
        value = skipQuote ? value : quoteValue(value);
        Trigger trigger = findTriggerForVariable(varId, value);
        storeVariable(varId, value);

        if (trigger != null) {
            CompositeExpression Composite = trigger.getCompositeExpressionInfo();
            if (Composite != null) {
                // No element map is passed, so any ELEMENT operands in the condition read as "".
                String result = evaluateExpression(null, Composite);
                if (!TextUtils.isEmpty(result) && Boolean.parseBoolean(result)) {
                    return trigger;
                }
            }

        }

        return null;
    }

    /**
     * Stores the evaluated form, so "\"hi\"" is stored as hi and 1+1 as 2. The update appends a
     * new GlobalVariable, and because later entries overwrite earlier ones in evaluator scopes,
     * the newest value wins.
     */
    private void storeVariable(String varId, String value) {
        ScriptEvaluator evaluator = new ScriptEvaluator(variables);
        value = evaluator.evaluate(value);
        valuesByName.put(namesById.get(varId), value);
        variables.add(new GlobalVariable(varId, namesById.get(varId), value));
    }

    private Trigger findTriggerForVariable(String varId, String value) {
        if (namesById.containsKey(varId)) {

            // Compares the candidate with the variable's current value by name in the script
            // scope. A new value 5 against a stored 3 gives (5) != (x), which is "true".
            String script = "(" + value + ") != (" + namesById.get(varId) + ")";
            ScriptEvaluator evaluator = new ScriptEvaluator(variables);
            String result = evaluator.evaluate(script);
            // isEqual holds the result of the != test, so it is true when the value changed. An
            // unchanged value, or a script error, returns no trigger.
            boolean isEqual = TextUtils.isEmpty(result) ? false : Boolean.parseBoolean(result);

            if (!isEqual) {
                return null;
            }

        } else {
            return null;
        }


        List<Operand> observables;
        // The first trigger in list order that observes this variable is returned. Later triggers
        // are not checked.
        for (Trigger trigger : triggers) {

            observables = trigger.getObservables();

            if (observables == null) {
                continue;
            }

            for (Operand operand : observables) {
                if (operand.getType() == OperandType.VARIABLE) {
                    if (varId.equals(operand.getSourceId())) {
                        return trigger;
                    }
                }
            }
        }

        return null;
    }

    /**
     * The same first-match scan as above, but for element operands, and both the source id and the
     * property must match.
     */
    public Trigger findTriggerForElement(String elementId, String property) {
        List<Operand> observables;
        for (Trigger trigger : triggers) {

            observables = trigger.getObservables();

            if (observables == null) {
                continue;
            }

            for (Operand operand : observables) {
                if (operand.getType() == OperandType.ELEMENT) {
                    if (elementId.equals(operand.getSourceId()) && property.equals(operand.getProperty())) {
                        return trigger;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Only the maps are cleared. The variables list and the triggers are kept.
     */
    public void clearVariables() {
        valuesByName.clear();
        namesById.clear();
    }

    /**
     * Stored by reference, so clearTriggers empties the caller's list.
     */
    public void setTriggers(List<Trigger> list) {
        triggers = list;
    }

    public void clearTriggers() {
        triggers.clear();
    }


    /**
     * Null or empty text becomes an empty string literal, and a well-formed quoted literal is kept
     * as it is. Numbers and true/false stay bare, and anything else is escaped and quoted. For
     * example, abc becomes "abc" and 42 stays 42.
     */
    private String quoteValue(String script) {
        if (!TextUtils.isEmpty(script)) {
            if (isQuotedLiteral(script)) {
                return script;
            }
            if (!isNumber(script) && !isBoolean(script)) {
                return "\"" + escapeLiteral(script) + "\"";
            }
        } else {
            return "\"\"";
        }

        return script;
    }

    /**
     * Uses the same acceptance rules as ScriptEvaluator.isQuotedLiteral, so both classes agree on
     * which values are already literals.
     */
    private boolean isQuotedLiteral(String s) {
        if (s.length() < 2 || !s.startsWith("\"") || !s.endsWith("\"")) {
            return false;
        }
        for (int i = 1; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                i++;
                if (i >= s.length() - 1) {
                    return false;
                }
            } else if (c == '"' || c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029') {
                return false;
            }
        }
        return true;
    }

    private String escapeLiteral(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private boolean isNumber(String str) {
        try {
            BigDecimal n = new BigDecimal(str);
            return true;
        } catch (Exception e) {

        }

        return false;
    }

    private boolean isBoolean(String str) {
        return str.equals("true") || str.equals("false");
    }
}
