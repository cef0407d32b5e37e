/*
 * Shows the list of groups or discussion groups through DiscussGroupListFragment, picking the list
 * kind and title from the extra_subject_domain extra. onCreate builds the screen in a fixed order:
 * layout, views, fragment, cleanup listener, then the one-time invite guide. The cleanup listener
 * closes the screen when a cleanup runs and no account is logged in. It is removed again in
 * onDestroy. Whether the invite guide has already been dismissed is kept in a shared preference
 * flag, so it survives restarts.
 */
package com.quavivik.ralnotor.module.message.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.module.timetable.view.InviteGroupGuideView;
import com.quavivik.common.preference.PreferenceHelper;

import app.core.AccountLoginManager;
import app.core.ListenerManager;
import app.core.PrioritizedCleanupListener;
import app.core.VerticalAppConfigHolder;

/**
 * @description 群、讨论组列表界面
 */

public class GroupDiscussListActivity extends SlideActivity implements View.OnClickListener {

    private DiscussGroupListFragment listFragment;
    private ImageView backView;
    //进入讨论组界面类型
    private int subjectDomain;
    private TextView titleView;
    private InviteGroupGuideView inviteGuideView;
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
        setContentView(R.layout.activity_discussgroup_list);
        initViews();
        initFragment();
        ListenerManager.getInstance().addCleanupListener(exitListener);
        // Runs last, after the fragment transaction has been queued, so the guide is created over
        // an already built screen.
        showInviteGuide();

    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.image_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        // This text never survives: initFragment always overwrites the title, since its if/else
        // covers every domain value.
        titleView.setText(getIntent().getExtras().getString("extra_title"));
    }

    private void initFragment() {
        listFragment = new DiscussGroupListFragment();
        Bundle bundle = new Bundle();
        subjectDomain = getIntent().getExtras().getInt("extra_subject_domain");
        // Every domain other than Discuss, including 0 when the extra is missing, falls to the
        // group title.
        if (subjectDomain == MessageVo.DOMAIN.Discuss.getValue()) {
            titleView.setText(getResources().getString(R.string.address_book_discuss));
        } else {
            titleView.setText(getResources().getString(R.string.address_book_group));
        }
        bundle.putInt("extra_subject_domain", subjectDomain);
        // The incoming title is still forwarded to the fragment even though the action bar no
        // longer shows it.
        bundle.putString("extra_title", getIntent().getExtras().getString("extra_title"));
        listFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_content, listFragment).commitAllowingStateLoss();
    }

    private void showInviteGuide() {
        // Defaults to false, so on a first visit the guide is eligible to show.
        boolean hasShow = PreferenceHelper.getInstance(getApplicationContext()).getBoolean("is_show_invite_group_guide", false);
        // Both conditions must hold. If the config flag is off, the preference stays unwritten, so
        // enabling the config later still shows the guide once.
        if (!hasShow && VerticalAppConfigHolder.instance.getConfig().isInviteGroupGuideEnabled()) {
            inviteGuideView = new InviteGroupGuideView(this);
            inviteGuideView.setOnDismissListener(new InviteGroupGuideView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The flag is written only from this dismiss callback, so the guide keeps
                    // appearing on later visits until a dismissal is reported.
                    PreferenceHelper.getInstance(getApplicationContext()).putBoolean("is_show_invite_group_guide", true);
                }
            });
            inviteGuideView.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without removal, the ListenerManager singleton would keep referencing this finished
        // activity through the listener.
        ListenerManager.getInstance().removeCleanupListener(exitListener);
    }



    /**
     * Ignores the join point and forwards to onCreate on the given activity.
     */
    public static void onCreateAdvice(GroupDiscussListActivity activity, Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Uses target for the layout; the activity argument is not read.
     */
    public static void setContentViewAdvice(GroupDiscussListActivity activity, GroupDiscussListActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
