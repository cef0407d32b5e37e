package com.quavivik.ralnotor.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActivityTransitions;
import app.core.ContentKeys;
import app.core.ErrorMessageResolver;
import app.core.ObserverWrappers;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ToastUtils;

/**
 * 系列名称编辑页: the name that ProgrammeEditActivity hands over (programme_id, origin_text), saved on the server as
 * the series' "seriesName" and handed back under "result_text" with result code 2.
 */
public class ProgrammeNameEditActivity extends AbstractActivity implements View.OnClickListener {
    private long programmeId;
    private EditText nameEditText;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_content_activity_programme_name_edit);

        programmeId = getIntent().getLongExtra("programme_id", 0);
        nameEditText = (EditText) findViewById(R.id.name_edit);
        nameEditText.setText(getIntent().getStringExtra("origin_text"));
        loadingView = findViewById(R.id.loading);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.action_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
            ActivityTransitions.exitAnim(this);
        } else if (id == R.id.action_text) {
            saveName();
        }
    }

    private void saveName() {
        final String newName = nameEditText.getText().toString();
        loadingView.setVisibility(View.VISIBLE);
        String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getCacheRepository()
                .updateProgramName(accessToken, programmeId, ContentKeys.SERIES_NAME, newName,
                        ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                loadingView.setVisibility(View.GONE);
                                if (result) {
                                    setResult(2, new Intent().putExtra("result_text", newName));
                                    finish();
                                    ActivityTransitions.exitAnim(ProgrammeNameEditActivity.this);
                                } else {
                                    ToastUtils.makeToast(ProgrammeNameEditActivity.this, getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Integer errorCode, String error) {
                                loadingView.setVisibility(View.GONE);
                                String msg = ErrorMessageResolver.getErrorMessage(ProgrammeNameEditActivity.this, errorCode);
                                ToastUtils.makeToast(ProgrammeNameEditActivity.this, msg != null ? msg : getString(R.string.cc_pubres_network_retry_tip), Toast.LENGTH_SHORT).show();
                            }
                        }));
    }

    public static void onCreateBody(ProgrammeNameEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewBody(ProgrammeNameEditActivity activity, ProgrammeNameEditActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
