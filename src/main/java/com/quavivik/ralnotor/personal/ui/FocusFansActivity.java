/*
 * Hosts a follow or fans list for one user. Intent extras pick the page and the user, and the
 * action bar first shows the total passed in, then the result of a follow-count request. A
 * FocusFansFragment gets the same page and user. While alive the activity observes repository
 * subjects; a notification only raises needsRefresh on the main thread, and the counts and list
 * reload in onResume.
 */
package com.quavivik.ralnotor.personal.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.business.person.object.PersonFollowCountVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.ServiceLocator;
import app.core.RefreshObservable;
import app.core.MessageNotifier;
import app.core.ResultListener;
import app.core.ObserverWrappers;
import app.core.NumberFormatUtils;

/**
 * 关注/粉丝容器页面
 */
public class FocusFansActivity extends AbstractActivity implements View.OnClickListener, Observer {
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Set by update when a notification concerns this page, consumed by onResume.
     */
    private boolean needsRefresh;
    /**
     * 1 selects the focus strings and the followed-by-me count; any other value selects the fans
     * strings and the follows-me count.
     */
    private int pageIndex = 1;
    private int userId;
    private FocusFansFragment fansFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//全局第一行代码 禁止移动
        setContentView(R.layout.cc_personal_activity_fans);
        bindViews();
        initTitleAndFragment();
        // Runs after initTitleAndFragment, so pageIndex already holds the intent value when the
        // condition below is checked.
        ServiceLocator.getInstance().getWalletRepository().getProfileSubject().addObserver(this);
        if (pageIndex == 1) {
            ServiceLocator.getInstance().getWalletRepository().getSignalSubject().addObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        ServiceLocator.getInstance().getWalletRepository().getProfileSubject().deleteObserver(this);
        // Same condition as onCreate; pageIndex is only assigned there, so the observer removed
        // matches the one added.
        if (pageIndex == 1) {
            ServiceLocator.getInstance().getWalletRepository().getSignalSubject().deleteObserver(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before reloading so a notification arriving during the reload sets it again for
        // the next resume.
        if (needsRefresh) {
            needsRefresh = false;
            // 重新加载关注和粉丝数
            loadFollowCount();
            // 刷新关注和粉丝列表
            if (fansFragment != null) {
                fansFragment.refresh();
            }
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.actionbar_title);
        subtitleView = (TextView) findViewById(R.id.actionbar_subtitle);

        findViewById(R.id.image_back).setOnClickListener(this);
    }

    /**
     * 加载关注和粉丝数
     */
    private void loadFollowCount() {
        ResultListener listener = new ResultListener() {

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(Object result) {
                updateCountTitles((PersonFollowCountVo) result);
            }

            public void updateCountTitles(PersonFollowCountVo resp) {
                // A null response leaves the current titles unchanged.
                if (resp != null) {
                    int loginId = AccountLoginManager.getInstance().getUserId();
                    // E.g. on page 1 a getMeFollowedCount of 12 goes through formatWanCount into
                    // the focus count string; own and other cases differ only in the title.
                    if (pageIndex == 1) {
                        String countText = NumberFormatUtils.formatWanCount(FocusFansActivity.this,
                                resp.getMeFollowedCount());
                        if (userId == loginId) {
                            titleView
                                    .setText(getString(R.string.cc_personal_title_focus));
                            subtitleView.setText(getString(R.string.cc_personal_title_focus_count, countText));
                        } else {
                            titleView
                                    .setText(getString(R.string.cc_personal_title_focus_other));
                            subtitleView.setText(getString(R.string.cc_personal_title_focus_count, countText));
                        }
                    } else {
                        String countText = NumberFormatUtils.formatWanCount(FocusFansActivity.this,
                                resp.getFollowedMeCount());
                        if (userId == loginId) {
                            titleView.setText(getString(R.string.cc_personal_title_fans));
                            subtitleView.setText(getString(R.string.cc_personal_title_fans_count, countText));
                        } else {
                            titleView
                                    .setText(getString(R.string.cc_personal_title_fans_other));
                            subtitleView.setText(getString(R.string.cc_personal_title_fans_count, countText));
                        }
                    }
                }
            }

            // Failures are ignored, so the titles keep the total from the intent.
            @Override
            public void onFailure(Integer code, String msg) {
            }
        };
        ServiceLocator.getInstance().getFavoriteRepository().getFollowCount(userId, ObserverWrappers.adaptResultListener(listener));
    }

    /**
     * Must run after bindViews because it writes to titleView and subtitleView.
     */
    private void initTitleAndFragment() {
        int loginId = AccountLoginManager.getInstance().getUserId();
        int total = 0;
        Intent intent = getIntent();
        // Missing extras fall back to page 1, user 0 and total 0; with no intent the field
        // defaults stay.
        if (intent != null) {
            pageIndex = intent.getIntExtra("index", 1);
            userId = intent.getIntExtra("userID", 0);
            total = intent.getIntExtra("total", 0);
        }
        String countText = NumberFormatUtils.formatWanCount(FocusFansActivity.this,
                total);

        if (pageIndex == 1) {
            if (userId == loginId) {
                titleView.setText(getString(R.string.cc_personal_title_focus));
                subtitleView.setText(getString(R.string.cc_personal_title_focus_count, countText));
            } else {
                titleView.setText(getString(R.string.cc_personal_title_focus_other));
                subtitleView.setText(getString(R.string.cc_personal_title_focus_count, countText));
            }
        } else {
            if (userId == loginId) {
                titleView.setText(getString(R.string.cc_personal_title_fans));
                subtitleView.setText(getString(R.string.cc_personal_title_fans_count, countText));
            } else {
                titleView.setText(getString(R.string.cc_personal_title_fans_other));
                subtitleView.setText(getString(R.string.cc_personal_title_fans_count, countText));
            }
        }
        loadFollowCount();

        fansFragment = new FocusFansFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", pageIndex);
        bundle.putInt("userID", userId);
        fansFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost of losing it if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fansFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }

    @Override
    public void update(final Observable observable, final Object object) {
        // Posts to the main thread so needsRefresh is only written on the thread onResume reads it
        // from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int loginId = AccountLoginManager.getInstance().getUserId();
                if (observable instanceof MessageNotifier) {
                    // Expects the payload of a MessageNotifier to be a UserFollowRelationNotify;
                    // another type would throw ClassCastException.
                    int userId = ((UserFollowRelationNotify) object).getUserId();
                    // On page 2 only changes for the viewed user matter; any other page refreshes
                    // only when the viewed user is the logged-in one.
                    if (pageIndex == 2) {
                        if (FocusFansActivity.this.userId == userId) {
                            needsRefresh = true;
                        }
                    } else {
                        if (FocusFansActivity.this.userId == loginId) {
                            needsRefresh = true;
                        }
                    }
                } else if (observable instanceof RefreshObservable) {
                    // Matters only when the page shows the logged-in user's own list.
                    if (FocusFansActivity.this.userId == loginId) {
                        needsRefresh = true;
                    }
                }
            }
        });
    }

    /**
     * Static entry that forwards to the given activity's onCreate with the saved state.
     */
    public static void onCreateAdvice(FocusFansActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewAdvice(FocusFansActivity activity, FocusFansActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
