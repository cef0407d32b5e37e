package com.quavivik.ralnotor.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

import app.core.ActivityTransitions;
import app.core.ImageLoaderHelper;

/**
 * 系列编辑页: the cover, name and description that ProgrammeActivity hands over (programme_id is the series id).
 * The name and the description each open their own editor, which saves them on the server and hands the new text
 * back; leaving hands all three back to the programme page with result code 2. The cover is shown only.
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
        ImageLoaderHelper.getInstance().displayImage(coverUrl, (ImageView) findViewById(R.id.programme_cover),
                ImageLoaderHelper.getInstance().buildCoverOptions(R.drawable.cc_core_default_holder_square));
        nameView = (TextView) findViewById(R.id.programme_name);
        nameView.setText(intent.getStringExtra("programme_name"));
        descView = (TextView) findViewById(R.id.programme_desc);
        descView.setText(intent.getStringExtra("programme_desc"));

        findViewById(R.id.btn_back).setOnClickListener(this);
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
        }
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
