/*
 * Single-method callback delivering a tapped, non-null Emoticon.
 */
package app.core;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

import org.jetbrains.annotations.NotNull;

public interface EmoticonItemClickCallback {
    void onEmoticonItemClick(@NotNull Emoticon emoticon);
}
