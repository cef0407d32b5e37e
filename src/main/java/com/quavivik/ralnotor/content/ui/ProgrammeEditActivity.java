package com.quavivik.ralnotor.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.model.business.UploadFileResVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActivityTransitions;
import app.core.ConfigManager;
import app.core.ContentKeys;
import app.core.ImageLoaderHelper;
import app.core.ObserverWrappers;
import app.core.PhotoPicker;
import app.core.PhotoSelectCallback;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ToastUtils;

/**
 * 系列编辑页: the cover, name and description that ProgrammeActivity hands over (programme_id is the series id).
 * The name and the description each open their own editor, which saves them on the server and hands the new text
 * back; a cover picked (cropped square) is uploaded as a content's cover is and saved as the series' "coverUrl".
 * Leaving hands all three back to the programme page with result code 2.
 */
public class ProgrammeEditActivity extends AbstractActivity implements View.OnClickListener {
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_DESC = 2;

    private long programmeId;
    private String coverUrl;
    private TextView nameView;
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_content_activity_programme_edit);

        Intent intent = getIntent();
        programmeId = intent.getLongExtra("programme_id", 0);
        coverUrl = intent.getStringExtra("programme_cover_url");
        showCover(coverUrl);
        nameView = (TextView) findViewById(R.id.programme_name);
        nameView.setText(intent.getStringExtra("programme_name"));
        descView = (TextView) findViewById(R.id.programme_desc);
        descView.setText(intent.getStringExtra("programme_desc"));

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.programme_cover).setOnClickListener(this);
        nameView.setOnClickListener(this);
        descView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.programme_name) {
            openEditor(ProgrammeNameEditActivity.class, nameView, REQUEST_NAME);
        } else if (id == R.id.programme_desc) {
            openEditor(ProgrammeDescEditActivity.class, descView, REQUEST_DESC);
        } else if (id == R.id.programme_cover) {
            PhotoPicker.getInstance().showChooseDialog(this, true, 1, 1, new PhotoSelectCallback() {
                @Override
                public void onSuccess(String filePath) {
                    uploadCover(filePath);
                }

                @Override
                public void onError(String errorMsg) {
                    showFailure();
                }
            });
        }
    }

    private void showCover(String url) {
        ImageLoaderHelper.getInstance().displayImage(url, (ImageView) findViewById(R.id.programme_cover),
                ImageLoaderHelper.getInstance().buildCoverOptions(R.drawable.cc_core_default_holder_square));
    }

    private void showFailure() {
        ToastUtils.makeToast(this, getString(R.string.cc_content_upload_avatar_fail), Toast.LENGTH_SHORT).show();
    }

    private void uploadCover(String filePath) {
        String uploadUrl = ConfigManager.getInstance().getConfig("ct_program_url") + "/file/v1/upload_image?type=video";
        ServiceLocator.getInstance().getCourseListRepository().uploadFile(uploadUrl, filePath,
                ObserverWrappers.adaptResultListener(new ResultCallback<UploadFileResVo>() {
                    @Override
                    public void onSuccess(UploadFileResVo result) {
                        if (result.getInfo() != null && result.getInfo().size() > 0) {
                            saveCover(result.getInfo().get(0).getUrl());
                        } else {
                            showFailure();
                        }
                    }

                    @Override
                    public void onFailure(Integer error, String message) {
                        showFailure();
                    }
                }), null);
    }

    private void saveCover(final String url) {
        String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getCacheRepository().updateProgramName(accessToken, programmeId, ContentKeys.COVER_URL_ARG, url,
                ObserverWrappers.adaptResultListener(new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result) {
                            coverUrl = url;
                            showCover(url);
                        } else {
                            showFailure();
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String error) {
                        showFailure();
                    }
                }));
    }

    private void openEditor(Class<?> editor, TextView row, int requestCode) {
        Intent intent = new Intent(this, editor);
        intent.putExtra("programme_id", programmeId);
        intent.putExtra("origin_text", row.getText().toString());
        startActivityForResult(intent, requestCode);
        ActivityTransitions.enterAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editors hand the saved text back under "result_text" with result code 2.
        if (resultCode == 2) {
            (requestCode == REQUEST_NAME ? nameView : descView).setText(data.getStringExtra("result_text"));
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("programme_cover_url", coverUrl);
        intent.putExtra("programme_name", nameView.getText().toString());
        intent.putExtra("programme_desc", descView.getText().toString());
        setResult(2, intent);
        finish();
        ActivityTransitions.exitAnim(this);
    }

    public static void onCreateBody(ProgrammeEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewBody(ProgrammeEditActivity activity, ProgrammeEditActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
