/*
 * Wraps an AdRequest, its batch URL and a DSPEntity callback for DSPRequestItem; DspApi queues it
 * when DSPSwitch is enabled.
 */
package app.core;

import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class AdBatchRequest extends DSPRequestItem<AdRequest, DSPEntity> {
    public AdBatchRequest(String url, AdRequest data, ResponseCallback<DSPEntity> callback) {
        super(url, data, callback);
    }

    @Override
    public void execute() {

    }
}
