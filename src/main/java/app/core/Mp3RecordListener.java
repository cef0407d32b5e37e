/*
 * Listener base class whose five event methods all do nothing, so subclasses override only the
 * ones they need.
 */
package app.core;

import com.quavivik.ocs.player.common.record.Mp3RecordErrors;

public class Mp3RecordListener {

    public void onStart() {

    }

    public void onStop() {

    }

    public void onCancel() {

    }

    public void onFileSaved(String fileUrl) {

    }

    public void onError(Mp3RecordErrors errors) {

    }
}
