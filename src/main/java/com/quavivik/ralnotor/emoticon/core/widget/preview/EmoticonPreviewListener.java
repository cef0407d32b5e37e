package com.quavivik.ralnotor.emoticon.core.widget.preview;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

/**
 * Told when a sticker is held down to preview it.
 */
public interface EmoticonPreviewListener {
    void onEmoticonPreview(Emoticon emoticon);
}
