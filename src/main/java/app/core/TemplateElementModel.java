package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The editable text elements of a template, as the edit step lists them: the required and the
 * optional ones by bind id, and the bind ids of both in reading order (top to bottom, then left
 * to right).
 */
public class TemplateElementModel {
    private final Map<Integer, TextElement2> requiredTextModelMap = new LinkedHashMap<>();
    private final Map<Integer, TextElement2> optionalTextModelMap = new LinkedHashMap<>();
    private final List<Integer> sortTextBindIdList = new ArrayList<>();

    public TemplateElementModel(TemplateModel templateModel) {
        List<TextElement2> editable = new ArrayList<>();
        for (TextElement2 element : templateModel.getTextElements()) {
            if (element.getBindId() == null) {
                continue;
            }
            if (TemplateParser.Companion.getEDITABLE_REQUIRED().equals(element.getEditable())) {
                requiredTextModelMap.put(element.getBindId(), element);
                editable.add(element);
            } else if (TemplateParser.Companion.getEDITABLE_OPTIONAL().equals(element.getEditable())) {
                optionalTextModelMap.put(element.getBindId(), element);
                editable.add(element);
            }
        }
        Collections.sort(editable, new Comparator<TextElement2>() {
            @Override
            public int compare(TextElement2 a, TextElement2 b) {
                return a.getY() != b.getY() ? Integer.compare(a.getY(), b.getY()) : Integer.compare(a.getX(), b.getX());
            }
        });
        for (TextElement2 element : editable) {
            sortTextBindIdList.add(element.getBindId());
        }
    }

    public Map<Integer, TextElement2> getRequiredTextModelMap() {
        return requiredTextModelMap;
    }

    public Map<Integer, TextElement2> getOptionalTextModelMap() {
        return optionalTextModelMap;
    }

    public List<Integer> getSortTextBindIdList() {
        return sortTextBindIdList;
    }
}
