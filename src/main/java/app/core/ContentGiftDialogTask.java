/*
 * A deferred task that, when run, passes the four values held in its state array to
 * ContentGiftDialogActivity.onGetGiftClickAdvice and returns null.
 */
package app.core;

import org.aspectj.lang.JoinPoint;

import com.quavivik.ralnotor.module.discover.ui.ContentGiftDialogActivity;

public class ContentGiftDialogTask extends StatefulTask {
    /**
     * @param state 0  activity target
     */
    public ContentGiftDialogTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] contextState) {
        // Slots 0 and 1 are both cast to the activity, slot 2 passes through
        // ValueConverter.convert, and slot 3 is the AspectJ join point; contextState is ignored.
        ContentGiftDialogActivity.onGetGiftClickAdvice((ContentGiftDialogActivity) state[0],
                (ContentGiftDialogActivity) state[1],
                ValueConverter.convert(state[2]),
                (JoinPoint) state[3]);
        return null;
    }
}
