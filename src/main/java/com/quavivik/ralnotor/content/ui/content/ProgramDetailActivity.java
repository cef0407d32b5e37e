/*
 * Shows one content item's details in a window pinned to the bottom of the screen, full width and
 * as tall as its content. The content id comes from the launching intent and is handed to a
 * ContentDetailFragment, which loads the data and reports its load state back, so the activity can
 * toggle its progress, tip, empty and error views. The activity also observes the laser pen state
 * from the task repository and closes when a SignalSource notifies it; it registers in onCreate
 * and unregisters in onDestroy. The back key, the fragment's close callback and the observer all
 * close through finish, which adds the exit-to-bottom animation.
 */
package com.quavivik.ralnotor.content.ui.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.content.vo.ContentInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.Observable;
import java.util.Observer;

import app.core.ActivityTransitions;
import app.core.ServiceLocator;
import app.core.SignalSource;

public class ProgramDetailActivity extends AbstractActivity implements Observer, View.OnClickListener {

    private String contentId;

    private View tipView;
    private ProgressBar progressBar;
    private View errorPage;
    private View emptyPage;
    private ContentDetailFragment contentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_content_activity_program_detail);
        // Touching outside the window calls finish, so the exit animation plays on that path as
        // well.
        setFinishOnTouchOutside(true);
        // A transparent background, full width, content height and bottom gravity give the window
        // a sheet shape anchored to the bottom edge.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attr);

        // Registered before the views exist, but update only posts finish, so an early
        // notification touches no view field.
        ServiceLocator.getInstance().getTaskRepository().getLaserPenState().addObserver(this);
        // Must run before initViews, which passes contentId to a newly created fragment.
        initPageData();
        initViews();

    }

    private void initViews() {
        tipView = findViewById(R.id.tip_view);
        progressBar = findViewById(R.id.program_detail_progress);
        errorPage = findViewById(R.id.program_detail_error_page);
        emptyPage = findViewById(R.id.program_detail_empty_page);
        findViewById(R.id.refresh).setOnClickListener(this);
        // After a restore the fragment manager has already re-added the fragment, so it is reused
        // and only the listener is attached again. Adding a new one would put a second fragment in
        // the container.
        Object restored = getSupportFragmentManager().findFragmentById(R.id.live_program_container);
        boolean isRestored = restored instanceof ContentDetailFragment;
        contentFragment = isRestored ? (ContentDetailFragment) restored : ContentDetailFragment.newInstance(contentId, "", true);
        contentFragment.setOnContentListener(new ContentDetailFragment.OnContentListener() {
            @Override
            public void onRetry() {
                if (contentFragment != null) {
                    contentFragment.reset();
                    contentFragment.loadData();
                }
            }

            @Override
            public void onLoadStateChanged(int state) {
                updateLoadingState(state);
            }

            @Override
            public void onContentLoaded(ContentInfoVo contentInfo) {

            }

            @Override
            public void onStatusChanged(boolean isSchool) {

            }

            @Override
            public void onClose() {
                finish();
            }
        });
        if (!isRestored) {
            // commitAllowingStateLoss lets the add go through even after the state has been saved,
            // at the cost of the transaction being missing if that saved state is restored.
            getSupportFragmentManager().beginTransaction().add(R.id.live_program_container, contentFragment).commitAllowingStateLoss();
        }
    }

    // 2: content shown, 1: loading
    private void updateLoadingState(int state) {
        // Any other state leaves all four views as they are; for example, a state of 0 changes
        // nothing.
        if (state == 2) {
            progressBar.setVisibility(View.GONE);
            emptyPage.setVisibility(View.GONE);
            errorPage.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        } else if (state == 1) {
            tipView.setVisibility(View.VISIBLE);
            emptyPage.setVisibility(View.GONE);
            errorPage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The empty fallback applies only when there is no intent; an intent without the extra leaves
     * contentId null.
     */
    private void initPageData() {
        Intent intent = getIntent();
        String id = "";
        if (intent != null) {
            id = intent.getStringExtra("content_id");
        }
        contentId = id;
    }

    @Override
    public void update(final Observable observable, Object o) {
        // The observable may notify from any thread, so finish is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observable instanceof SignalSource) {
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish so the bottom exit animation plays instead of the default
        // transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransitions.exitToBottomAnim(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver in onCreate; without it, the observable would keep a
        // reference to this destroyed activity.
        ServiceLocator.getInstance().getTaskRepository().getLaserPenState().deleteObserver(this);
    }

    @Override
    public void onClick(View v) {
        // Refresh does the same as the fragment's own onRetry callback: reset, then reload.
        if (v.getId() == R.id.refresh && contentFragment != null) {
            contentFragment.reset();
            contentFragment.loadData();
        }
    }

    // The onCreate body, run through the aspect's closure
    public static void onCreateBody(ProgramDetailActivity activity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    // The setContentView call, run through the aspect's closure
    public static void callSetContentView(ProgramDetailActivity activity, ProgramDetailActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
