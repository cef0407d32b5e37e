package app.core;

import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;

import org.wordpress.aztec.AztecAttributes;
import org.wordpress.aztec.AztecText;

/**
 * Plays the audio of a rich text content when it is tapped, and stops it when it is tapped again while playing.
 */
public class AudioTapListener implements AztecText.OnAudioTappedListener {

    private final AudioPlayer player = new AudioPlayer();

    public AudioTapListener(RichTextVisualEditor editor) {
    }

    @Override
    public void onAudioTapped(AztecAttributes attrs) {
        String source = attrs.getValue("src");
        boolean wasPlaying = player.isPlaying();
        // Stops the player only when it plays this audio; another audio playing gives way to this one.
        player.stopSource(source);
        if (!wasPlaying || player.isPlaying()) {
            player.play(source);
        }
    }
}
