/*
 * Converts a web URL into an app scheme using a list of SchemeInfo rules, trying them in order and
 * returning the first that fits, or null if none does. A rule fits when two things hold: its path
 * template regex is found in the URL with no deeper sub-path after it, and every $name$
 * placeholder in its scheme gets a value. Values come from the named groups of the path match,
 * then from the query template match for any still missing. The placeholders are then replaced by
 * those values, and DEFAULT_SCHEME_PREFIX is put in front.
 */
package app.core;

import android.text.TextUtils;

import com.google.code.regexp.Matcher;
import com.google.code.regexp.Pattern;
import com.quavivik.ralnotor.model.business.UrlMatchingVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网页地址映射到客户端scheme地址
 */
public class UrlSchemeMapper {
    private static final String TAG = "UrlToSchemaMappingUtil";
    /**
     * Matches a placeholder such as $id$, capturing id in the group called name; the reluctant +?
     * stops at the first closing $.
     */
    private static final String PLACEHOLDER_PATTERN = "\\$(?<name>\\w+?)\\$";
    private static final String PLACEHOLDER_DELIMITER = "$";
    private static final String GROUP_NAME_KEY = "name";
    private static final String DEFAULT_SCHEME_PREFIX = "exampleapp://app.example";

    /**
     * 填充占位符的值
     */
    private static void fillParams(Matcher m, List<String> placeholderList, Map<String, String> placeholder2ValueMap) {
        int size = 0;
        if (placeholderList == null || (size = placeholderList.size()) == 0) {
            LogUtils.warn(TAG, "scheme no params");
            return;
        }
        for (int i = 0; i < size; i++) {
            try {
                String paramName = placeholderList.get(i);
                // A name with no such group in the pattern raises IndexOutOfBoundsException and is
                // skipped. The map then stays smaller than the list, which the caller's size
                // checks detect.
                String value = m.group(paramName);
                // Keys keep their delimiters, e.g. the name id is stored under $id$, so
                // buildScheme can replace the scheme text directly.
                placeholder2ValueMap.put(PLACEHOLDER_DELIMITER + paramName + PLACEHOLDER_DELIMITER, value);
                LogUtils.debug(TAG, "matching value = " + value);
            } catch (IndexOutOfBoundsException e) {
                LogUtils.warn(TAG, "no matching value");
            }
        }
    }

    /**
     * 抽取占位符
     */
    private static List<String> extractParamNames(String scheme) {
        Matcher scheme_m = Pattern.compile(PLACEHOLDER_PATTERN).matcher(scheme);
        List<String> placeholderList = new ArrayList<String>();
        while (scheme_m.find()) {
            String placeholder = "";
            try {
                placeholder = scheme_m.group(GROUP_NAME_KEY);
                // Duplicates are dropped, so a scheme like /a/$id$/$id$ yields one name, and the
                // list size stays comparable with the map size.
                if (!placeholderList.contains(placeholder)) {
                    placeholderList.add(placeholder);
                }
            } catch (IndexOutOfBoundsException e) {
                LogUtils.warn(TAG, "has no 'name' tag ");
            }
            LogUtils.debug(TAG, "group[name] = " + placeholder);
        }
        return placeholderList;
    }

    /**
     * Uses plain text replacement, not regex: /user/$id$ with $id$ mapped to 42 becomes
     * DEFAULT_SCHEME_PREFIX followed by /user/42.
     */
    private static String buildScheme(Map<String, String> placeholder2ValueMap, String scheme2Match) {
        String targetScheme = scheme2Match;
        for (Map.Entry<String, String> placeholder2ValueEntry : placeholder2ValueMap.entrySet()) {
            targetScheme = targetScheme.replace(placeholder2ValueEntry.getKey(), placeholder2ValueEntry.getValue());
        }
        return DEFAULT_SCHEME_PREFIX + targetScheme;
    }

    public static String mapUrlToScheme(String webUrl, List<UrlMatchingVo.SchemeInfo> matchingList) {
        // A null or empty URL, or a null or empty rule list, returns null at once.
        if (TextUtils.isEmpty(webUrl) || matchingList == null || matchingList.size() == 0) {
            LogUtils.debug(TAG, "webUrl is empty, matchingList == null or matchingList.size() == 0");
            return null;
        }
        for (UrlMatchingVo.SchemeInfo info : matchingList) {
            if (info == null) {
                continue;
            }
            // The path template is searched with find rather than matched whole, so
            // matchesWholePath decides what may follow the match.
            Matcher path_m = Pattern.compile(info.getPathTemplate()).matcher(webUrl);
            if (matchesWholePath(path_m, webUrl)) {
                Map<String, String> placeholder2ValueMap = new HashMap<String, String>();
                List<String> placeholders = extractParamNames(info.getScheme());
                // A scheme without placeholders needs no values, so the first rule whose path fits
                // is returned as is.
                if (placeholders.size() == 0) {
                    return DEFAULT_SCHEME_PREFIX + info.getScheme();
                }
                fillParams(path_m, placeholders, placeholder2ValueMap);
                if ((placeholders.size() > placeholder2ValueMap.size()) && (!TextUtils.isEmpty(info.getQueryTemplate()))) { // 构造指定占位符的queryTemplate
                    Matcher query_m = Pattern.compile(info.getQueryTemplate()).matcher(webUrl);
                    if (query_m.find()) { // 占位符中存在query内指定的占位符且在该webUrl中找到了对应的值
                        // This pass tries every name again, so a name found in both the path and
                        // the query ends up with the query value.
                        fillParams(query_m, placeholders, placeholder2ValueMap);
                    }
                }
                // If values are still missing, the loop moves on to the next rule instead of
                // returning.
                if (placeholders.size() <= placeholder2ValueMap.size()) { // matching
                    // success
                    return buildScheme(placeholder2ValueMap, info.getScheme());
                }
            }
        }
        return null;
    }

    /**
     * Accepts only if the URL past the matched text's length is empty, a lone "/", or free of "/".
     * "/?" is first turned into "?" so that a query after a trailing slash passes. With a match of
     * /p, the URL /p/?x=1 leaves ?x=1 and passes, while /p/q leaves /q and fails.
     */
    private static boolean matchesWholePath(Matcher header_m, String webUrlTemplate) {
        boolean matched = false;
        if (header_m.find()) {
            String header = header_m.group();
            if (webUrlTemplate.length() > header.length()) {
                String urlTail = webUrlTemplate.substring(header.length()).replace("/?", "?");
                int firstSlash = urlTail.indexOf("/");
                int lastSlash = urlTail.lastIndexOf("/");
                if (firstSlash == lastSlash && (firstSlash == 0 && urlTail.length() == 1 || firstSlash == -1)) { // 不包含“/”或者包含一次并且位于开头，这种情况认为匹配成功，否则有子路径
                    matched = true;
                } else {
                    matched = false;
                }

            } else {
                // A URL no longer than the matched text leaves nothing after it, so it counts as a
                // match.
                matched = true;
            }
        }
        return matched;
    }

}
