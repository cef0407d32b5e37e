package com.quavivik.ralnotor.model.search;

import java.io.Serializable;
import java.util.List;

/**
 * The search server's suggestions for a typed keyword: the terms offered under the search box.
 */
public class AutoCompleteData implements Serializable {
    private List<String> suggestTerms;

    public List<String> getSuggestTerms() {
        return suggestTerms;
    }
}
