/*
 * Shows a full-screen, transparent-backed prompt that asks the user to rate the app, with three
 * choices: go to the app market, open a comments link, or close through a close link. onCreate
 * sizes the window, binds the views and then fills them from the cached evaluation info, recording
 * when the prompt was shown. Back presses and outside touches are ignored, so one of the three
 * buttons in onClick is the only way out. Each button opens its target, sends a report event
 * tagged with the choice, and finishes the activity.
 */
package com.quavivik.ralnotor.module.main.ui;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.AppEvaluationInfo;
import com.quavivik.ralnotor.model.business.AppEvaluationItem;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.HashMap;
import java.util.List;

import app.core.AppDataCache;
import app.core.AppInitializer;
import app.core.BIReportHelper;
import app.core.PreferenceStore;
import app.core.ActivityTransitions;
import app.core.SchemeRouter2;
import app.core.ToastUtils;

/**
 * @file: AppEvaluationActivity.java
 * @desc: 应用内好评引导界面
 */

public class AppEvaluationActivity extends AbstractActivity implements View.OnClickListener {
    private static final String TAG = AppEvaluationActivity.class.getSimpleName();

    private TextView titleView;
    private TextView contentView;
    private View closeButton;
    private TextView evaluateView;
    private TextView commentsView;

    private String commentsLink;
    private String closeLink;

    /**
     * 跳转好评引导Activity
     *
     * @param activity 发起跳转的界面
     */
    public static void startEvaluation(Activity activity) {
        // Launches this screen from the given activity, then applies the bottom-entry transition
        // to that activity.
        final Intent intent = new Intent(activity, AppEvaluationActivity.class);
        activity.startActivity(intent);
        ActivityTransitions.enterFromBottomAnim(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_evaluation);
        // Touches outside the window do not finish the activity, which keeps the prompt open until
        // a button is chosen.
        setFinishOnTouchOutside(false);

        // Color 0 is fully transparent, so only the layout's own content is drawn over whatever is
        // behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        // The views must be bound first, because loadEvaluationInfo writes into them and would
        // otherwise hit null fields.
        bindViews();
        loadEvaluationInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // All three branches finish the activity after acting. For the comments and close choices,
        // a null or empty link opens nothing, but the report and finish still run.
        switch (v.getId()) {
            // 选择评论
            case R.id.comments_entry:
                openUrl(commentsLink);
                reportClick("tucao");
                finish();
                break;
            // 选择好评
            case R.id.evaluate_entry:
                openMarket();
                reportClick("haoping");
                finish();
                break;
            // 选择关闭
            case R.id.btnClose:
                openUrl(closeLink);
                reportClick("guanbi");
                finish();
                break;
        }
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        evaluateView = (TextView) findViewById(R.id.evaluate_entry);
        commentsView = (TextView) findViewById(R.id.comments_entry);
        closeButton = findViewById(R.id.btnClose);

        commentsView.setOnClickListener(this);
        evaluateView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops it from dismissing the prompt; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 对好评引导界面赋值
     */
    private void loadEvaluationInfo() {
        final AppEvaluationInfo appEvaluationInfo = AppDataCache.getInstance().getAppEvaluationInfo();
        if (null != appEvaluationInfo) {
            titleView.setText(appEvaluationInfo.getTitle());
            contentView.setText(appEvaluationInfo.getContent());
            final List<AppEvaluationItem> items = appEvaluationInfo.getLinkList();
            // The link list is used only when it has exactly three items: index 0 gives the
            // evaluate button text, index 1 gives the comments text and link, and index 2 gives
            // the close link. With two items, for example, the layout's default texts stay and
            // both links remain null.
            if (null != items && 3 == items.size()) {
                evaluateView.setText(items.get(0).getLinkTitle());
                commentsView.setText(items.get(1).getLinkTitle());
                commentsLink = items.get(1).getLinkUrl();
                closeLink = items.get(2).getLinkUrl();
            }
        }
        // The show time is stored even when no evaluation info was cached, so showing the screen
        // counts either way.
        PreferenceStore.getInstance().setGuideEvaluateTime(System.currentTimeMillis());
    }

    /**
     * 跳转应用市场
     */
    private void openMarket() {
        // Builds a market URI from this app's own package name, so the store opens this app's
        // details page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK makes the store start in its own task rather than in this one.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(this, getString(R.string.not_install_app_market));
        }
    }

    /**
     * 打开链接
     *
     * @param url 链接地址
     */
    private void openUrl(String url) {
        // TextUtils.isEmpty is true for both null and "", so unset links are skipped silently.
        if (!TextUtils.isEmpty(url)) {
            SchemeRouter2.getInstance().openLink(this, url);
        }
    }

    /**
     * 上报，tab区分选择的类型
     *
     * @param tab 选择的类型
     */
    private void reportClick(String tab) {
        HashMap<String, Object> map = new HashMap<>();
        // The tab value tells the report which button was chosen; source is always "android".
        map.put("tab", tab);
        map.put("source", "android");
        BIReportHelper.reportEvent(AppInitializer.getInstance().getContext(), "ralnotor_haopingyindao", map);
    }

    /**
     * The woven form of onCreate that AppEvaluationCreateTask runs: the body this activity has.
     */
    public static final void onCreateAspect(AppEvaluationActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven form of the setContentView call that AppEvaluationTask runs.
     */
    public static final void setContentViewAspect(AppEvaluationActivity activity, AppEvaluationActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
