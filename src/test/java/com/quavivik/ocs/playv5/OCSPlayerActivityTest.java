package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperLandActivity;
import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperView;
import com.quavivik.ocs.playv5.media.OCSPlayerService;
import com.quavivik.ocs.playv5.widget.OCSFeedBackDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.OCSPlayerManager;
import app.core.PlayerBusiness;
import app.core.PlayerController;
import app.core.PlayerLauncher;
import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** A lesson opens in the player and plays page by page on the media player's clock. */
@RunWith(RobolectricTestRunner.class)
// in landscape, as the player screen asks for it (OCSPlayerActivity), where its bottom bar shows the speed button
@Config(instrumentedPackages = "ocsplayeractivitytest", qualifiers = "land")
public class OCSPlayerActivityTest {

    private ServiceController<OCSPlayerService> service;
    private ActivityController<OCSPlayerActivity> screen;
    private int commands;

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /**
     * The lesson plays page by page; the bottom bar pauses and resumes it, seeks to a page and changes the speed;
     * the feedback page holds it; the screen made again from its saved state keeps one player; the lesson opens again
     * in the landscape wrapper screen, whose weike settings change the speed.
     * (One player test: the player's singletons keep the first server's lesson.)
     */
    @Test
    // (its text measured by the real fonts, as on a phone, so that the speeds' rows have their real heights)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lessonPlaysPageByPageAndFollowsItsControls() throws Exception {
        OCSPlayerActivity activity = openLesson();
        // the player is ready while the lesson, just begun, is not yet completed
        assertTrue(PlayerLauncher.getInstance().isPlayerReady());
        View bar = activity.getWindow().getDecorView();

        ViewPager pager = find(bar, ViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        waitFor(() -> texts(pager).contains("Hello!"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        waitFor(() -> pager.getCurrentItem() == 1);
        waitFor(() -> texts(pager).contains("How are you?"));

        bar.findViewById(R.id.btn_play).performClick();
        waitFor(() -> !PlayerController.getInstance().isPlaying());
        bar.findViewById(R.id.btn_play).performClick();
        waitFor(() -> PlayerController.getInstance().isPlaying());

        SeekBar seekBar = bar.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(9000);
        drag.onStopTrackingTouch(seekBar);
        waitFor(() -> pager.getCurrentItem() == 2 && texts(pager).contains("Goodbye!"));
        assertEquals(2, PlayerLauncher.getInstance().getCurrentIndex());
        assertEquals(3, PlayerLauncher.getInstance().getPageCount());

        // the speed button, shown in landscape, opens the speeds above it
        View speed = bar.findViewById(R.id.btn_speed);
        assertTrue(speed.isShown());
        speed.performClick();
        PopupWindow speedPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(speedPopup.isShowing() && speedPopup.getWidth() > 0);
        ListView speeds = speedPopup.getContentView().findViewById(R.id.lv_speed);
        // its three rows fit the popup, the last ("1.5x") too
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, speeds.getChildCount());
        assertTrue(speeds.getChildAt(2).getBottom() <= speeds.getHeight());
        speeds.performItemClick(null, 2, 2);
        waitFor(() -> PlayerController.getInstance().getSpeed() == 1.5f);

        // feedback: the lesson waits while the feedback page is open, and goes on when it is closed
        bar.findViewById(R.id.iv_question).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof OCSFeedBackDialog && feedback.isShowing());
        waitFor(() -> !PlayerController.getInstance().isPlaying());
        feedback.dismiss();
        waitFor(() -> PlayerController.getInstance().isPlaying());

        // the screen made again by the system from its saved state holds one player, the restored one
        screen.recreate();
        int players = 0;
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            players += fragment instanceof OCSPlayerFragment ? 1 : 0;
        }
        assertEquals(1, players);

        // the same lesson opened again in the landscape wrapper with the weike controls; their settings change the speed
        screen.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // started from the player module's application, as the launcher starts it
        Application launcher = OCSPlayerManager.getInstance().getApplication();
        PlayerLauncher.getInstance().setLandscape(true).setPrimaryWrapper(true)
                .play(PlayerBusiness.getInstance().getItems().get(0), null);
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(OCSPlayerWrapperLandActivity.class.getName(), started[0].getComponent().getClassName());
        OCSPlayerWrapperLandActivity wrapper = Robolectric.buildActivity(OCSPlayerWrapperLandActivity.class,
                started[0]).setup().get();
        OCSPlayerWrapperView player = wrapper.findViewById(R.id.wrapper_ocsplayer_view);
        waitFor(() -> PlayerController.getInstance().isPlaying() && texts(player).contains("Hello!"));
        find(((ViewGroup) player.findViewById(R.id.top_right_layout)), TextView.class).performClick();
        RadioButton twice = ShadowDialog.getLatestDialog().findViewById(R.id.rb_speed_2);
        assertEquals("2.0x", twice.getText().toString());
        // labelled, and inside the panel (not pushed out below it)
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(twice.getHeight() > 0);
        twice.performClick();
        waitFor(() -> PlayerController.getInstance().getSpeed() == 2f);
        // its 1.2x plays at 1.25, as the bottom bar's speeds do
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_speed_125).performClick();
        waitFor(() -> PlayerController.getInstance().getSpeed() == 1.25f);
    }

    /** Starts the player on a lesson of the app's server, as the course pages hand it in, until it plays. */
    private OCSPlayerActivity openLesson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointAppAt(app);

        OCSItemEntity item = new OCSItemEntity();
        item.mUserID = "10001";
        item.mLessonID = 30101;
        item.mClassID = 30001;
        item.mLessonName = "Greetings";
        item.mVersion = "5";
        item.mXUserSign = "sign-10001";
        item.mXTenantID = "1";
        item.mPlayerType = 1;
        List<OCSItemEntity> items = new ArrayList<>();
        items.add(item);
        PlayerBusiness.getInstance().setItems(items);

        screen = Robolectric.buildActivity(OCSPlayerActivity.class, new Intent(app, OCSPlayerActivity.class)).setup();
        OCSPlayerActivity activity = screen.get();
        waitFor(() -> PlayerController.getInstance().isPlaying());
        return activity;
    }

    /** Runs the main looper, and the player service for the commands the app sends it, until done. */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent command;
            while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(OCSPlayerService.class).create();
                }
                service.withIntent(command).startCommand(0, ++commands);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
