package com.quavivik.ralnotor.content.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.adapter.SubscribePagerAdapter;
import com.quavivik.ralnotor.core.base.AbsRecyclerViewFragment;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.widget.PagerSlidingTabStrip;

import app.core.ActivityTransitions;
import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.BIReportBuilder;
import app.core.ConcurrentPublisher;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.TabEventBus;
import app.core.TabSelectEvent;

/**
 * 我的订阅页面
 */
public class MySubscribeActivity extends SlideActivity implements View.OnClickListener {

    /**
     * Extra holding the index of the tab to open. 0 is the default and leaves the first page
     * selected.
     */
    private static final String EXTRA_TAB = "tab";

    private static final int DOUBLE_CLICK_INTERVAL = 500;

    private int mClickCount = 0;

    private long mFirstClickTime = 0;

    private long mSecondClickTime = 0;

    private String[] mTabTitles;

    private ViewPager mViewPager;

    private PagerSlidingTabStrip mTabStrip;

    private SubscribePagerAdapter mPagerAdapter;

    private int mCurrentPosition;

    private int mInitialTab = 0;

    private boolean mHasUnreadWeike;

    /**
     * The opening transition is applied only when the caller is an Activity.
     */
    public static void launch(Context context, int showTab) {
        Intent intent = new Intent(context, MySubscribeActivity.class);
        intent.putExtra(EXTRA_TAB, showTab);
        context.startActivity(intent);
        if(context instanceof Activity){
            ActivityTransitions.enterAnim((Activity)context);
        }
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.cc_content_activity_my_subscribe);
        mInitialTab = getIntent().getIntExtra(EXTRA_TAB, 0);
        // 监听Tab切换请求
        TabEventBus.getInstance().register(mTabCallback);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on every resume, so the red dot on tab 2 follows changes made while this page
        // was hidden.
        loadUnreadState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            exitPage();
        }
    }

    /**
     * 初始化页面视图
     */
    private void initView() {
        View backview = this.findViewById(R.id.image_back);
        TextView titleTxt = (TextView) this.findViewById(R.id.actionbar_title);
        View searchView = this.findViewById(R.id.search);
        titleTxt.setText(R.string.cc_content_title_my_subscribe);
        View actionBar = this.findViewById(R.id.action_bar);

        backview.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);

        backview.setOnClickListener(this);
        // 双击标题栏时当前列表回到顶部
        actionBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mFirstClickTime != 0) {
                        long curTime = System.currentTimeMillis();
                        long timeSub = curTime - mFirstClickTime;
                        if (timeSub >= DOUBLE_CLICK_INTERVAL) {
                            mClickCount = 0;
                        }
                    }
                    mClickCount++;
                    if (mClickCount == 1) {
                        mFirstClickTime = System.currentTimeMillis();
                    } else if (mClickCount == 2) {
                        mSecondClickTime = System.currentTimeMillis();
                        if ((mSecondClickTime - mFirstClickTime) < DOUBLE_CLICK_INTERVAL) {
                            // Each page fragment must be an AbsRecyclerViewFragment for this cast
                            // to work.
                            if (mCurrentPosition < mPagerAdapter.getCount()) {
                                ((AbsRecyclerViewFragment) mPagerAdapter.getItem(mCurrentPosition)).scrollListToPosition(0);
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the action bar's own touch
                // handling still runs.
                return false;
            }
        });

        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabPageIndicator);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabTitles = getResources().getStringArray(R.array.cc_content_subscribe_tab);
        // mInitialTab == 0 is passed to the adapter, so it must be read from the intent before
        // this point.
        mPagerAdapter = new SubscribePagerAdapter(getSupportFragmentManager(), mTabTitles, mInitialTab == 0);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps pages within two positions of the current one alive, so switching between them
        // does not recreate those fragments.
        mViewPager.setOffscreenPageLimit(2);
        mTabStrip.setViewPager(mViewPager);

        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Positions 1 and 2 report analytics. Only position 2 clears the unread dot, first
                // locally and then on the server, and the server result is ignored.
                if (position == 1) {
                    // 点击我的订阅-课程
                    BIReportBuilder.create().initEvent(MySubscribeActivity.this, "MySubscribe_CourseTab").sendEvent();
                } else if (position == 2) {
                    // 点击我的订阅-微课
                    BIReportBuilder.create().initEvent(MySubscribeActivity.this, "MySubscribe_weike").sendEvent();
                    if (mHasUnreadWeike) {
                        mHasUnreadWeike = false;
                        mTabStrip.updateRedDotTip(position, false);
                        markWeikeRead();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Index 0 is already the default page. Values at or beyond the tab count are ignored.
        if (mInitialTab > 0 && mInitialTab < mTabTitles.length) {
            mViewPager.setCurrentItem(mInitialTab);
        }
    }

    /**
     * 获取未读状态
     */
    private void loadUnreadState() {
        String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getCacheRepository().updateProgramFlag(accessToken, AccountLoginManager.getInstance().getUserId(), 1, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean resp) {
                // The red dot is always on tab 2. A failed query keeps the previous state.
                mHasUnreadWeike = resp;
                mTabStrip.updateRedDotTip(2, resp);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 标记微课已读
     */
    private void markWeikeRead() {
        String accessToken = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getCacheRepository().setProgramFlag(accessToken, AccountLoginManager.getInstance().getUserId(), 1, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean resp) {
            }

            @Override
            public void onFailure(Integer errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 关闭页面
     */
    private void exitPage() {
        this.finish();
        ActivityTransitions.exitAnim(this);
    }

    /**
     * Tab切换请求监听
     */
    private ConcurrentPublisher.ValueListener<TabSelectEvent> mTabCallback = new ConcurrentPublisher.ValueListener<TabSelectEvent>() {
        @Override
        public void onValue(TabSelectEvent event) {
            // Honoured only while no tab has been chosen by the intent or an earlier event. Once
            // mInitialTab is non-zero, later requests are ignored.
            if (mInitialTab == 0 && event != null) {
                if (event.getTabIndex() < mTabTitles.length) {
                    mInitialTab = event.getTabIndex();
                    mViewPager.setCurrentItem(mInitialTab);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        TabEventBus.getInstance().unregister(mTabCallback);
        super.onDestroy();
    }

    // Body of onCreate, run through the aspect's closure
    public static void onCreateAdvice(MySubscribeActivity activity, android.os.Bundle savedInstanceState, org.aspectj.lang.JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    // The setContentView call, run through the aspect's closure
    public static void setContentViewAdvice(MySubscribeActivity activity, MySubscribeActivity target, int layoutResID, org.aspectj.lang.JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
