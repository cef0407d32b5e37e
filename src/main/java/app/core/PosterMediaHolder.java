/*
 * Mutable holder that pairs a MediaInfo and an ActivityInfo with a selected flag and a numeric id.
 * It has plain getters and setters with no checks, and until they are set the fields stay null,
 * false and 0.
 */
package app.core;

import com.ralnotor.module.group.ActivityInfo;
import com.quavivik.ralnotor.business.logic.object.MediaInfo;

public class PosterMediaHolder {



    private MediaInfo media;

    private ActivityInfo activity;

    /**
     * The selected state is stored here in the object rather than in any view.
     */
    private boolean selected;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public void setMedia(MediaInfo media) {
        this.media = media;
    }

    public ActivityInfo getActivity() {
        return activity;
    }

    public void setActivity(ActivityInfo activity) {
        this.activity = activity;
    }
}
