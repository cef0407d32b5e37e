package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rich text editor's crash draft: kept under the app's storage by name, replaced on save, gone on delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorCrashDraftTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSavedDraftIsReadBackUntilDeleted() {
        EditorCrashDraft.Companion drafts = EditorCrashDraft.Companion;
        assertFalse(drafts.hasDraft(context, "reply_42"));

        drafts.saveCrashDraft(context, "reply_42", "first");
        drafts.saveCrashDraft(context, "reply_42", "<p>second</p>");
        assertTrue(drafts.hasDraft(context, "reply_42"));
        assertEquals("<p>second</p>", drafts.readDraft(context, "reply_42"));

        drafts.deleteDraft(context, "reply_42");
        assertFalse(drafts.hasDraft(context, "reply_42"));
        assertNull(drafts.readDraft(context, "reply_42"));
    }
}
