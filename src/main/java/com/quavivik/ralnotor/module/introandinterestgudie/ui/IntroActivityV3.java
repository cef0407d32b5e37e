/*
 * Shows the intro screen with login, register and tourist entries, and routes the user either to
 * the index page or into the interest-tag guide. onCreate hands its work to PermissionAspect.
 * onCreateAdvice then sets the layout, binds the buttons and registers tagsCallback with the
 * wallet repository, which later delivers tag data to handleTags. The login result and the tag
 * notice may arrive in either order, so selectFinished and pendingCallback hold the login result
 * until both are known. A started guide reports back through finishCallback, which opens the index
 * and closes this screen.
 */
package com.quavivik.ralnotor.module.introandinterestgudie.ui;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.business.introandinterestgudie.NotifyDataForUserTags;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.model.business.LikeTagVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.HashMap;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActionCallbacks;
import app.core.AppDataCache;
import app.core.BIReportHelper;
import app.core.InterestGuideManager;
import app.core.IntroLaunchTask;
import app.core.IntroViewTask;
import app.core.Logger;
import app.core.PageNavigator;
import app.core.PermissionAspect;
import app.core.SuccessCallback;
import app.core.ServiceLocator;
import app.core.StatusBarHelper;
import app.core.TagLikeListener;
import app.core.TagLikeSubmitter;
import app.core.UserPreferences;
import app.core.VerticalAppConfigHolder;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * @description：app介绍页 ，第三版。支持灰度兴趣 引导标签直接弹出
 */

public class IntroActivityV3 extends AbstractActivity implements View.OnClickListener {

    /**
     * 是否选完了猜你喜欢,主要是判断接口调用是否成功了，以及选择标签的弹窗是否关了
     */
    private boolean selectFinished = false;
    /**
     * 登录成功之后的处理
     */
    private ActionCallbacks.ResultCallback pendingCallback;

    /**
     * Registered in onCreateAdvice, and removed in onDestroy or as soon as the guide starts, so a
     * later notice cannot start the guide again.
     */
    private SuccessCallback<NotifyDataForUserTags> tagsCallback = new SuccessCallback() {
        @Override
        public void onSuccess(Object result) {
            // The callback is declared with a raw type, so the result arrives as Object and is
            // cast here.
            NotifyDataForUserTags notifyDataForUserTags = (NotifyDataForUserTags) result;
            handleTags(notifyDataForUserTags);
        }

        public void handleTags(NotifyDataForUserTags result) {
            // A null result skips navigation but still marks the tag step finished below.
            if (result != null) {
                List<LikeTagVo> tags = AppDataCache.getInstance().getLikeTags();
                boolean skipInterestGuide = UserPreferences.getInstance().isSkipInterestGuide();
                Logger.logFormat("InterestGuide", "登录用户 result.isHasTags()【%s】,isSkipInterestGuide[%s] ", result.isHasTags(), skipInterestGuide);
                if (result.isHasTags()) {
                    UserLikeTagsVo userTags = result.getUserLikeTagsVo();
                    Logger.logFormat("InterestGuide", "整体【%s】，true 首页，false去角色页 ", userTags != null && userTags.getTags() != null && !userTags.getTags().isEmpty()
                            || tags == null || tags.isEmpty());
                    // For a user with a tag result, go to the index when the user already has
                    // tags, when the guide was skipped before, or when there are no cached tags to
                    // offer; otherwise start the guide.
                    if ((userTags != null && userTags.getTags() != null && !userTags.getTags().isEmpty()) || skipInterestGuide || tags == null || tags.isEmpty()) {
                        AppDataCache.getInstance().setSelectedLikeTags(userTags);
                        // Stored so that later visits take the index branch here and in
                        // enterAsTourist.
                        UserPreferences.getInstance().setSkipInterestGuide(true);
                        PageNavigator.openIndex(IntroActivityV3.this, 1);
                        IntroActivityV3.this.finish();
                    } else {
                        InterestGuideManager.getInstance().start(IntroActivityV3.this, tags, null, false, new TagLikeSubmitter(IntroActivityV3.this.finishCallback));
                        ServiceLocator.getInstance().getWalletRepository().removeTagCallback(IntroActivityV3.this.tagsCallback);
                    }
                } else {
                    // Without user tags, the guide opens only when the AB flag in the result
                    // allows it, the skip flag is unset and cached tags exist.
                    boolean isAllowLoadInterestGuideByABTest = result.isHasABTest();
                    Logger.logFormat("InterestGuide", "灰度的，isSkipInterestGuide[%s] ", skipInterestGuide);
                    Logger.logFormat("InterestGuide", "灰度的，isAllowLoadInterestGuideByABTest[%s] ", isAllowLoadInterestGuideByABTest);
                    Logger.logFormat("InterestGuide", "灰度的，整体【%s】 ", skipInterestGuide || !isAllowLoadInterestGuideByABTest || tags == null || tags.isEmpty());
                    if (skipInterestGuide || !isAllowLoadInterestGuideByABTest || tags == null || tags.isEmpty()) {
                        PageNavigator.openIndex(IntroActivityV3.this, 1);
                        IntroActivityV3.this.finish();
                    } else {
                        InterestGuideManager.getInstance().start(IntroActivityV3.this, tags, null, false, new TagLikeSubmitter(IntroActivityV3.this.finishCallback));
                        ServiceLocator.getInstance().getWalletRepository().removeTagCallback(IntroActivityV3.this.tagsCallback);
                    }
                }
            }

            Logger.log("cc_account_sdk", "猜你喜欢 通知下来");
            /* 猜你喜欢的标签接口返回后触发这里 */
            selectFinished = true;
            if (pendingCallback != null) {
                Logger.log("cc_account_sdk", "猜你喜欢 保存OnPrePageFinishCallback onSelectFinish");
                // Releases a login result that arrived before this notice.
                pendingCallback.onResult();
            }
        }
    };

    /**
     * Handed to the guide wrapped in a TagLikeSubmitter; onTagsUpdated ends the intro by opening
     * the index.
     */
    TagLikeListener finishCallback = new TagLikeListener() {
        @Override
        public void onTagsUpdated() {
            PageNavigator.openIndex(IntroActivityV3.this, 1);
            IntroActivityV3.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 由切面织入：实际逻辑在 onCreateAdvice 中执行
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect permissionAspect = PermissionAspect.getInstance();
            Object[] objects = {this, savedInstanceState, joinPoint};
            permissionAspect.onActivityCreate(new IntroLaunchTask(objects).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrowUnchecked lets a checked Throwable from the chain propagate without onCreate
            // having to declare it.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the registration made in onCreateAdvice.
        ServiceLocator.getInstance().getWalletRepository().removeTagCallback(tagsCallback);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing this screen, and the
            // event is consumed; with false, the move happens only when this activity is the task
            // root.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Needs the layout to be set first; onCreateAdvice calls it only after the content view is
     * applied.
     */
    private void bindButtons() {
        Button login = (Button) findViewById(R.id.intro_login);
        Button reg = (Button) findViewById(R.id.intro_reg);
        TextView trial = (TextView) findViewById(R.id.intro_trial);
        login.setOnClickListener(this);
        reg.setOnClickListener(this);
        trial.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.intro_login:
                HashMap<String, Object> properties = new HashMap<>();
                properties.put("position", "start");
                BIReportHelper.reportEvent(this, "loginclick", properties);
                loginOrRegister(false);
                break;
            case R.id.intro_reg:
                // Reuses the map variable declared in the login case, since switch cases share one
                // scope.
                properties = new HashMap<>();
                properties.put("position", "start");
                BIReportHelper.reportEvent(this, "register", properties);
                loginOrRegister(true);
                break;
            case R.id.intro_trial:
                BIReportHelper.reportEvent(this, "tourist", null);
                enterAsTourist();
                break;
        }
    }

    private void enterAsTourist() {
        List<LikeTagVo> tags = AppDataCache.getInstance().getLikeTags();
        // The AB check is keyed by the registered id for a logged-in user and by the anonymous id
        // otherwise.
        int userId = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getRegisterId() : CcAccountStore.getInstance().getAnonymousId();
        boolean skipInterestGuide = UserPreferences.getInstance().isSkipInterestGuide();
        boolean isAllowLoadInterestGuideByABTest = AppDataCache.getInstance().isAbTestEnabled(userId);
        Logger.logFormat("InterestGuide", "匿名根据ABtest【%s】，true进角色页，false 首页", isAllowLoadInterestGuideByABTest);
        // On top of the checks in handleTags, the tourist path also needs the interest guide to be
        // enabled in the app config.
        if (skipInterestGuide || !isAllowLoadInterestGuideByABTest || tags == null || tags.isEmpty()
                || !VerticalAppConfigHolder.INSTANCE.getConfig().isInterestGuideEnabled()) {
            PageNavigator.openIndex(this, 1);
            finish();
        } else {
            // Unlike the logged-in paths, this call passes true as the fourth argument.
            InterestGuideManager.getInstance().start(this, tags, null, true, new TagLikeSubmitter(finishCallback));
        }
    }

    private void loginOrRegister(boolean reg) {
        AccountLoginManager.getInstance().login(this, reg, new ActionCallbacks.EmptyActionCallbacks() {
            @Override
            public void setResultCallback(ActionCallbacks.ResultCallback callback) {
                super.setResultCallback(callback);
                if (AccountLoginManager.getInstance().isLoggedIn()) {
                    /*登录注册成功之后，如果已收到猜你喜欢通知，则直接回调，
                    否则保存回调，等收到通知后再回调*/
                    if (selectFinished) {
                        Logger.log("cc_account_sdk", "登录成功 猜你喜欢 已经接受猜你喜欢通知 不保存OnPrePageFinishCallback");
                        callback.onResult();
                    } else {
                        Logger.log("cc_account_sdk", "登录成功 猜你喜欢 需要接受猜你喜欢通知 保存OnPrePageFinishCallback");
                        pendingCallback = callback;
                    }
                } else {
                    Logger.log("cc_account_sdk", "未登录成功 猜你喜欢 保存OnPrePageFinishCallback");
                    // Without a login there is nothing to wait for, so the result runs
                    // immediately.
                    callback.onResult();
                }
            }
        });
    }

    /**
     * Static descriptors from which JoinPoint objects are built for the setContentView call and
     * the onCreate execution; they are filled once by initJoinPoints in the static initializer.
     */
    private static JoinPoint.StaticPart setContentViewJoinPoint = null;

    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("IntroActivityV3.java", IntroActivityV3.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.module.introandinterestgudie.ui.IntroActivityV3", "int", "layoutResID", "", "void"), 65);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.module.introandinterestgudie.ui.IntroActivityV3", "android.os.Bundle", "savedInstanceState", "", "void"), 59);
    }

    public static final void onCreateAdvice(IntroActivityV3 activity, final Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        // Goes through superOnCreate because a static method cannot call super.onCreate directly.
        activity.superOnCreate(savedInstanceState);
        if (!StatusBarHelper.isSdkAtLeastM()) {// 布局延伸到整个屏幕
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // The layout is applied through FingerRootViewAspect with an IntroViewTask rather than by
        // calling setContentView directly.
        JoinPoint joinPoint2 = Factory.makeJP(setContentViewJoinPoint, activity, activity, Conversions.intObject(R.layout.activity_intro3));
        Object[] objects = new Object[]{activity, activity, Conversions.intObject(R.layout.activity_intro3), joinPoint2};
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new IntroViewTask(objects).linkClosureAndJoinPoint(4112));

        // Order matters here: the buttons are looked up only after the layout is set, and the tag
        // callback is added last, once the screen is bound.
        activity.bindButtons();
        ServiceLocator.getInstance().getWalletRepository().addTagCallback(activity.tagsCallback);
    }

    public static final void setContentViewAdvice(IntroActivityV3 activity, IntroActivityV3 target, int layoutResId, JoinPoint joinPoint) {
        target.setContentView(layoutResId);
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked or not, is rethrown; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
