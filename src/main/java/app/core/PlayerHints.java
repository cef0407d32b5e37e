package app.core;

import android.content.Context;
import android.widget.Toast;

import com.quavivik.ocs.player.R;

/**
 * The hint the player shows when the learner tries to move past a page that must be answered first.
 */
public class PlayerHints {

    public static void showHint(Context context) {
        Toast.makeText(context, R.string.ocs_answer_hint, Toast.LENGTH_SHORT).show();
    }
}
