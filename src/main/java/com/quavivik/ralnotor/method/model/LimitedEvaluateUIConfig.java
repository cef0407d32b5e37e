package com.quavivik.ralnotor.method.model;

/**
 * What a limited evaluate page shows: its evaluate layout, its evaluate button, and whether it shows
 * only by the result of an evaluation.
 */
public class LimitedEvaluateUIConfig {
    private final boolean visibleEvaluateLayout;
    private final boolean visibleEvaluateButton;
    private final boolean visibleByEvaluateResult;

    public LimitedEvaluateUIConfig(boolean visibleEvaluateLayout, boolean visibleEvaluateButton, boolean visibleByEvaluateResult) {
        this.visibleEvaluateLayout = visibleEvaluateLayout;
        this.visibleEvaluateButton = visibleEvaluateButton;
        this.visibleByEvaluateResult = visibleByEvaluateResult;
    }

    public boolean isVisibleEvaluateLayout() {
        return visibleEvaluateLayout;
    }

    public boolean isVisibleEvaluateButton() {
        return visibleEvaluateButton;
    }

    public boolean isVisibleByEvaluateResult() {
        return visibleByEvaluateResult;
    }
}
