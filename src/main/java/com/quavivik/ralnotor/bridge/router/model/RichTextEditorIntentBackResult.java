package com.quavivik.ralnotor.bridge.router.model;

import java.io.Serializable;

/**
 * What the rich text editor hands back when it closes: the key its result is kept under and what it did (the category
 * of the option it was opened with). Its readers take the category as the second component.
 */
public final class RichTextEditorIntentBackResult implements Serializable {

    private final String uniqueDataId;
    private final RichTextEditorIntentOption.RichTextEditorIntentCategory intentCategory;

    public RichTextEditorIntentBackResult(String uniqueDataId, RichTextEditorIntentOption.RichTextEditorIntentCategory intentCategory) {
        this.uniqueDataId = uniqueDataId;
        this.intentCategory = intentCategory;
    }

    public String component1() {
        return uniqueDataId;
    }

    public RichTextEditorIntentOption.RichTextEditorIntentCategory component2() {
        return intentCategory;
    }
}
