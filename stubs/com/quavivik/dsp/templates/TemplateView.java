// Stand-in for the DSP ad SDK's template view (ads are not rebuilt): a slot that shows no ad; asked to load one
// for its id, it answers that none came, so the host hides the slot.
package com.quavivik.dsp.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {

    public interface OnLoadListener {
        void onSuccess();

        void onFail();
    }

    public interface OnDSPClickListener {
        void onClick(int position, String clickUrl);
    }

    private OnLoadListener loadListener;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDspId(String dspId, OnLoadListener listener) {
        loadListener = listener;
    }

    public void setOnDSPClickListener(OnDSPClickListener listener) {
    }

    public void load() {
        if (loadListener != null) {
            loadListener.onFail();
        }
    }
}
