/*
 * Evaluates a JavaScript string with Rhino and returns the result as text. Each call builds a
 * fresh standard scope and first defines the constructor's global variables in it. Each variable's
 * value is turned into a JS literal by quoteIfNeeded (numbers and true/false stay bare, other text
 * becomes a double-quoted string), evaluated, and stored under the variable's name. An EcmaError
 * is logged and gives an empty result. Other exception types propagate to the caller.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ocs.player.djinni.GlobalVariable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.ScriptableObject;

public class ScriptEvaluator {

    private List<GlobalVariable> globalVariables;

    /**
     * A null list becomes an empty one, so evaluate still runs with no globals. A non-null list is
     * kept by reference.
     */
    public ScriptEvaluator(List<GlobalVariable> vars) {
        if (vars == null) {
            globalVariables = new ArrayList<>();
        } else {
            globalVariables = vars;
        }
    }

    public String evaluate(String script) {
        String result = "";

        // Context.enter binds a Rhino context to the current thread. The exit in finally pairs
        // with it on every path.
        Context ctx = Context.enter();
        try {
            // Level -1 makes Rhino interpret the script instead of generating JVM bytecode, which
            // Android cannot load.
            ctx.setOptimizationLevel(-1);

            ScriptableObject scope = ctx.initStandardObjects();

            Object value;
            // Variables are defined in list order, so when two entries share a name, the later one
            // is the value the script sees.
            for (GlobalVariable var : globalVariables) {
                value = ctx.evaluateString(scope, quoteIfNeeded(var.getValue()), null, 1, null);
                scope.put(var.getName(), scope, value);
            }

            Logger.debug(ScriptEvaluator.class.getSimpleName(), "script:" + script);
            result = Context.toString(ctx.evaluateString(scope, script, null, 1, null));
            Logger.debug(ScriptEvaluator.class.getSimpleName(), "result:" + result);
        } catch (EcmaError e) {
            Logger.error("script error: " + e.getErrorMessage());
        } finally {
            Context.exit();
        }

        return result;
    }

    private String quoteIfNeeded(String script) {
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
     * Accepts text wrapped in double quotes only if the inside has no bare quote or line
     * terminator, and each backslash escapes a character before the closing quote. For example,
     * "a\"b" passes, while "a"b" and "ab\" fail.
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

    /**
     * Escapes backslash, double quote and the four line terminators so the text can sit inside
     * double quotes. For example, a"b becomes a\"b.
     */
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

    /**
     * Any text that BigDecimal parses counts as a number, such as 12, -0.5 or 1e3. Hex such as
     * 0x10, and NaN, do not count, so they get quoted.
     */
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
