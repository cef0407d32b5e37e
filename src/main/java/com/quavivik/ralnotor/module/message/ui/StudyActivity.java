/*
 * Chat screen for one study, built by hosting ChatFragment under an action bar with back and
 * settings buttons. initFragment reads category, subject id and domain from the intent extras. It
 * looks up the study by that id through ServiceLocator's notice repository and passes all of these
 * to the fragment as arguments. The lookup result also sets the title and, when found, the avatar
 * argument. The settings button reports an analytics event before opening StudySettingsActivity
 * for the same subject id.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ActivityTransitions;
import app.core.BIReportBuilder;
import app.core.MessageListener;
import app.core.ServiceLocator;

public class StudyActivity extends AbstractActivity implements View.OnClickListener, MessageListener{

    /**
     * ui相关
     **/
    private ChatFragment chatFragment;
    private ImageView backView;
    private ImageView settingsView;
    private TextView titleView;
    private int category;
    private long subjectId;
    private int subjectDomain;

    @Override
    protected boolean shouldRestoreWindowMode() {
        // Applies the page background colour through setWindowMode as a side effect, then returns
        // false to the base class.
        setWindowMode(getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);

        // initViews must precede initFragment, which writes the study name into titleView.
        initViews();
        initFragment();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.actionbar_title);
        backView = (ImageView) findViewById(R.id.image_back);
        backView.setOnClickListener(this);
        settingsView = (ImageView) findViewById(R.id.actionbar_image_setting);
        settingsView.setOnClickListener(this);
    }

    private void initFragment() {
        chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        // getExtras() is assumed non-null; a missing key reads as 0, and an id of 0 is still
        // looked up.
        category = getIntent().getExtras().getInt("extra_category");
        subjectId = getIntent().getExtras().getLong("extra_subject_id");
        subjectDomain = getIntent().getExtras().getInt("extra_subject_domain");
        StudyVo study = ServiceLocator.getInstance().getNoticeRepository().getStudyById(subjectId);
        // When no study matches the id, the title keeps the layout's text and the avatar argument
        // is left out of the bundle.
        if (study != null){
            titleView.setText(study.getStudyName());
        }
        // These three values are forwarded as read, whether or not the study was found.
        bundle.putInt("extra_category", category);
        bundle.putLong("extra_subject_id", subjectId);
        bundle.putInt("extra_subject_domain", subjectDomain);
        if (study != null) {
            bundle.putString("extra_study_avatar", study.getStudyAvatar());
        }
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_content, chatFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_image_setting:
                // studyname comes from whatever titleView shows, the study name or the layout
                // default when the lookup returned null.
                BIReportBuilder.create()
                        .initEvent(this, "cctalktablist_click_more")
                        .addParam("studyid", Long.valueOf(subjectId))
                        .addParam("studyname", titleView.getText())
                        .sendEvent();
                Intent intent = new Intent();
                intent.putExtra("extra_subject_id", subjectId);
                // The settings screen always receives the fixed Study domain and category
                // constants, not the subjectDomain and category read from this screen's intent;
                // only the id carries over.
                intent.putExtra("extra_subject_domain", MessageVo.DOMAIN.Study.getValue());
                intent.putExtra("extra_category", MessageVo.CATEGORY.Study.getValue());
                intent.setClass(this, StudySettingsActivity.class);
                startActivity(intent);
                ActivityTransitions.enterAnim(this);
                break;
            case R.id.image_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(MessageVo message, int type) {

    }

    /**
     * Ignores the join point and forwards to onCreate on the given activity.
     */
    public static void onCreateAdvice(StudyActivity activity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Sets the layout on target; the activity argument is not read.
     */
    public static void setContentViewAdvice(StudyActivity activity, StudyActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
