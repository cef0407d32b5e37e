/*
 * Settings for the inner ad page, extending BrowserConfig: where the close button goes, the
 * PreloadCallback that decides whether the page opens and receives start and click notices, and
 * the SplashLoadListener told about request success or failure. build returns the builder's own
 * instance, so later builder calls still change it.
 */
package com.quavivik.dsp.views.innerpage;

import app.core.BrowserConfig;
import app.core.PreloadCallback;
import app.core.SplashLoadListener;

public class DSPInnerPageOptions extends BrowserConfig {
    /**
     * Defaults to TOP_RIGHT, which setupCloseButton also uses for any other value.
     */
    private CloseType closeType = CloseType.TOP_RIGHT;
    /**
     * Read directly by startInnerPage; unless it is set and isReady returns true, the page never
     * opens.
     */
    public PreloadCallback showCondition;
    private SplashLoadListener listener;


    public CloseType getCloseType() {
        return closeType;
    }

    public void setCloseType(CloseType closeType) {
        this.closeType = closeType;
    }

    public PreloadCallback getShowCondition() {
        return showCondition;
    }

    public void setShowCondition(PreloadCallback showCondition) {
        this.showCondition = showCondition;
    }

    public enum CloseType {
        BOTTOM, TOP_RIGHT
    }

    public static class Builder {
        DSPInnerPageOptions options = new DSPInnerPageOptions();

        public Builder showCondition(PreloadCallback showCondition) {
            this.options.setShowCondition(showCondition);
            return this;
        }

        public Builder closeType(CloseType closeType) {
            this.options.setCloseType(closeType);
            return this;
        }

        public Builder listener(SplashLoadListener listener) {
            this.options.setListener(listener);
            return this;
        }

        public DSPInnerPageOptions build() {
            return this.options;
        }
    }

    public SplashLoadListener getListener() {
        return listener;
    }

    public void setListener(SplashLoadListener listener) {
        this.listener = listener;
    }
}
