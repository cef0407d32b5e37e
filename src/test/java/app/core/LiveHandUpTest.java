package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MicVoiceProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.agora.rtc.RtcEngine;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The mic button of the live room (MicAndHandUpFragment) takes its state once the room's media is ready; the student
 * presses it, goes on without a headset, and the server's mic queue then lists the student, as the room's mic list
 * shows, and his voice is on in the class (the speak list's change pushed); the student leaves the room and comes back
 * with his voice on in the class, leaves the mic, and the list shows no one on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "livehanduptest")
public class LiveHandUpTest extends LiveRoomForTests {

    @Test
    public void theStudentTakesTheMicOnceTheMediaIsReady() throws Exception {
        GroupComponentActivity live = enterWithMedia();
        // the mic button's view made anew, as Android does for a fragment detached and attached again
        FragmentManager children = fragment(live).getChildFragmentManager();
        Fragment button = children.findFragmentByTag("mic_hand_up");
        children.beginTransaction().detach(button).commitNow();
        children.beginTransaction().attach(button).commitNow();
        View mic = await(() -> shownAndEnabled(view(live, R.id.rl_mic_or_hand)));
        // the student's finger on the control, through the room's window (the chat bar, below it, takes none of it)
        touch(live.getWindow().getDecorView(), mic);
        String goOn = app.getString(R.string.live_mic_continue);
        assertNotNull(await(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), goOn) ? true : null));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), goOn));

        final AtomicReference<TGroupMicListVo> queue = new AtomicReference<>();
        await(() -> {
            ServiceLocator.getInstance().getMediaRepository().getMicList(GROUP, new ResultListener<TGroupMicListVo>() {
                @Override
                public void onSuccess(TGroupMicListVo mics) {
                    queue.set(mics);
                }

                @Override
                public void onFailure(Integer errorCode, String errorMessage) {
                }
            });
            return queue.get() != null && !queue.get().getMics().isEmpty() ? queue.get() : null;
        });
        assertEquals(STUDENT, queue.get().getMics().get(0).getUserid());
        // the room's mic list shows the student on the mic, as the server tells the class
        RecyclerView mics = view(live, R.id.fragment_mic_recycler_view);
        assertNotNull(await(() -> mics.getChildCount() == 1 && mics.isShown() ? true : null));
        assertEquals(STUDENT, ((MicVoiceProgressView) mics.getChildAt(0).findViewById(R.id.mic_voice_view)).getUserId());
        // his first take gives him his voice in the class's channel at once
        RtcEngine engine = ReflectionHelpers.getStaticField(RtcEngine.class, "instance");
        assertNotNull(await(() -> ReflectionHelpers.<Boolean>getField(engine, "localAudioMuted") ? null : true));
        // the student leaves the room on the mic and comes back: the room's speak list gives him his voice in the
        // class's channel again
        leaveTheRoom();
        GroupComponentActivity back = openTheRoom();
        assertNotNull(await(() -> {
            RtcEngine rtc = ReflectionHelpers.getStaticField(RtcEngine.class, "instance");
            return rtc != null && !ReflectionHelpers.<Boolean>getField(rtc, "localAudioMuted") ? true : null;
        }));
        // the student leaves the mic, and the list shows no one on it
        View micBack = await(() -> shownAndEnabled(view(back, R.id.rl_mic_or_hand)));
        RecyclerView micsBack = view(back, R.id.fragment_mic_recycler_view);
        String leave = app.getString(R.string.live_mic_cancel);
        assertTrue(tapUntil(micBack, () -> ShadowDialog.getLatestDialog().isShowing() && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), leave)));
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), leave));
        assertNotNull(await(() -> micsBack.getChildCount() == 0 ? true : null));
    }

    /**
     * The control once the student can take it: the room enables it with the class's media, and shows it (its panel
     * shown once the class's board is open) on its own time.
     */
    private static View shownAndEnabled(View control) {
        return control.isEnabled() && control.isShown() && control.getWidth() > 0 ? control : null;
    }
}
