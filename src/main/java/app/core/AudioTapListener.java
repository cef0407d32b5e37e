package app.core;

import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;

/**
 * The audio handler of the rich text views (comments, posts, homework): a tapped audio of the content is fetched and
 * played, or stopped while it plays, and one whose upload failed is sent again, as SimpleAudioTappedImpl does.
 */
public class AudioTapListener extends SimpleAudioTappedImpl {

    public AudioTapListener(RichTextVisualEditor editor) {
        super(editor);
    }
}
