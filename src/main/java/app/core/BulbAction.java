package app.core;

import com.quavivik.dsp.api.entity.DSPEntity;

/**
 * What the floating bulb ad answers to: a reload, and the ad that was loaded.
 */
public interface BulbAction extends DSPActionListener {

    void onAdLoaded(DSPEntity entity);
}
