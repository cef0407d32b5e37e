/*
 * Hosts AddMemberFragment on one screen that adds members either to a discussion group or to a
 * group, with a back button and a title chosen by domain. onCreate sets the layout and binds the
 * views. initFragment then copies the launching intent's extras into the fragment's arguments and
 * sets the title. A lowest-priority cleanup listener is registered once the screen is built and
 * removed in onDestroy. While registered, it closes the screen when a cleanup runs and no account
 * is logged in.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.AccountLoginManager;
import app.core.ListenerManager;
import app.core.PrioritizedCleanupListener;

/**
 * @description 新增成员,用于新增群成员或组成员，群成员和组成员使用同一个ui即可
 */

public class AddMemberActivity extends AbstractActivity implements View.OnClickListener {

    private TextView backView;
    private TextView titleView;
    private AddMemberFragment addMemberFragment;
    //组id
    private long subjectId;
    //进入讨论组界面类型
    private int subjectDomain;
    //增加群或讨论组成员
    private int addMemberType;
    /**
     * Cleanups that run while an account is still logged in leave this screen open.
     */
    private PrioritizedCleanupListener exitListener = new PrioritizedCleanupListener(
            ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            if (!AccountLoginManager.getInstance().isLoggedIn()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member);
        // Must run before initFragment, because initFragment writes to titleView, which is null
        // until initViews binds it.
        initViews();
        initFragment();
        ListenerManager.getInstance().addCleanupListener(exitListener);

    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.header_mid_ib);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the ListenerManager singleton keeps
        // this anonymous listener, and through it the destroyed activity.
        ListenerManager.getInstance().removeCleanupListener(exitListener);
    }

    private void initFragment() {
        addMemberFragment = new AddMemberFragment();
        Bundle bundle = new Bundle();
        // Assumes the intent carries extras; with none, getExtras() returns null and this line
        // throws. Missing int and long keys read as 0.
        subjectDomain = getIntent().getExtras().getInt("extra_subject_domain");
        subjectId = getIntent().getExtras().getLong("extra_subject_id");
        addMemberType = getIntent().getExtras().getInt("extra_add_member");
        bundle.putInt("extra_subject_domain", subjectDomain);
        bundle.putLong("extra_subject_id", subjectId);
        bundle.putString("extra_title", getIntent().getExtras().getString("extra_title"));
        bundle.putInt("extra_add_member", addMemberType);
        // The title and member id list strings pass through unchanged, as null when absent.
        bundle.putString("extra_discuss_member_id_list", getIntent().getExtras().getString("extra_discuss_member_id_list"));
        addMemberFragment.setArguments(bundle);
        // replace drops any fragment already in fr_content; commitAllowingStateLoss avoids the
        // exception a plain commit throws after state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_content, addMemberFragment).commitAllowingStateLoss();
        // A domain that is neither Discuss nor Group, such as 0 from a missing extra, keeps the
        // layout's own title text.
        if (subjectDomain == MessageVo.DOMAIN.Discuss.getValue()) {
            titleView.setText(getResources().getString(R.string.add_discuss_member));
        } else if (subjectDomain == MessageVo.DOMAIN.Group.getValue()) {
            titleView.setText(getResources().getString(R.string.add_group_member));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Ignores the join point and forwards to onCreate on the given activity.
     */
    public static void onCreateAdvice(AddMemberActivity activity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The activity argument is not read; the layout is set on target.
     */
    public static void setContentViewAdvice(AddMemberActivity activity, AddMemberActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
