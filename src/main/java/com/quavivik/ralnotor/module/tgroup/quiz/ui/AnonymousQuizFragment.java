/*
 * Shows a login prompt card for quiz users who are not logged in. One inflated view holds both a
 * landscape and a portrait layout, and only the one that matches the current orientation is
 * visible. The login button in either layout goes through onLoginClick, which fires the
 * CancelCallback set by the host and reports a click event. onDestroy drops the layouts and the
 * callback.
 */
package com.quavivik.ralnotor.module.tgroup.quiz.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.live.R;

import app.core.BIReportHelper;
import app.core.CancelCallback;
import app.core.Logger;

public class AnonymousQuizFragment extends Fragment {
    private LinearLayout landLayout;
    private LinearLayout portraitLayout;
    private CancelCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        View view = inflater.inflate(R.layout.live_anonymous_quiz, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        landLayout = (LinearLayout) view.findViewById(R.id.anonymous_quiz_land);
        portraitLayout = (LinearLayout) view.findViewById(R.id.anonymous_quiz_portrait);
        // Must run after both layouts are looked up, because it sets the visibility of both and
        // would throw on a null field.
        updateOrientation();
        // Both layouts contain a button with the same id, so each lookup is scoped to its own
        // layout to wire both buttons.
        Button landButton = (Button) landLayout.findViewById(R.id.btn_login_quiz);
        landButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        Button portButton = (Button) portraitLayout.findViewById(R.id.btn_login_quiz);
        portButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
    }

    private void onLoginClick() {
        // With no callback set, the click neither cancels nor gets counted, so the report only
        // covers clicks that a host actually handled.
        if (getCallback() != null) {
            getCallback().onCancel();
            //统计登录点击的次数
            BIReportHelper.reportEvent(getActivity(), "roomquizcard_loginclick", null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android only calls this when the activity handles orientation changes itself, so here
        // the views are swapped in place instead of being recreated.
        updateOrientation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        landLayout = null;
        portraitLayout = null;
        setCallback(null);
    }

    private void updateOrientation() {
        if (isLandscape()) {
            landLayout.setVisibility(View.VISIBLE);
            portraitLayout.setVisibility(View.GONE);
        } else {
            landLayout.setVisibility(View.GONE);
            portraitLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code before the default handling; results are not acted on here.
        Logger.log("---------------------", "" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public CancelCallback getCallback() {
        return callback;
    }

    public void setCallback(CancelCallback callback) {
        this.callback = callback;
    }
}
