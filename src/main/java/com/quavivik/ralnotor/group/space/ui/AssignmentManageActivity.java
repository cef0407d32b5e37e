package com.quavivik.ralnotor.group.space.ui;

import android.support.annotation.Nullable;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ActivityTransitions;
import app.core.ActivityViewsKt;
import app.core.ArticleEditRouter;
import app.core.AssignmentManageArgsInvoker;
import app.core.AssignmentManageBundleInvoker;
import app.core.ClickThrottle;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import app.core.PermissionAspect;
import app.core.ServiceRegistry;

@Metadata(
        mv = {1, 1, 9},
        bv = {1, 0, 2},
        k = 1,
        d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u00012\u00020\u0002B\u0005¢\u0006\u0002\u0010\u0003J\b\u0010\n\u001a\u00020\u000bH\u0002J\b\u0010\f\u001a\u00020\u000bH\u0002J\b\u0010\r\u001a\u00020\u000eH\u0014J\u0012\u0010\u000f\u001a\u00020\u000b2\b\u0010\u0010\u001a\u0004\u0018\u00010\u0005H\u0016J\u0012\u0010\u0011\u001a\u00020\u000b2\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0014R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082.¢\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0005X\u0082.¢\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0005X\u0082.¢\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082.¢\u0006\u0002\n\0¨\u0006\u0014"},
        d2 = {"Lcom/quavivik/ralnotor/group/space/ui/AssignmentManageActivity;", "Lcom/quavivik/ralnotor/uikit/AbstractActivity;", "Landroid/view/View$OnClickListener;", "()V", "mBtnAdd", "Landroid/view/View;", "mBtnBack", "mBtnHelp", "mHelpDialog", "Lcom/quavivik/ralnotor/group/space/ui/AssignmentAddHelpDialog;", "backAction", "", "initView", "isConfigNavigationBarColor", "", "onClick", "view", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "ralnotor_group_space_release"}
)
public final class AssignmentManageActivity extends AbstractActivity implements View.OnClickListener {
    private AssignmentAddHelpDialog helpDialog;
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private View btnAdd;
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private View btnHelp;
    private View btnBack;

    @Override
    protected boolean shouldRestoreWindowMode() {
        this.setWindowMode(this.getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    public static final void performOnCreate(AssignmentManageActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.super$onCreate(savedInstanceState);
        int layoutId = R.layout.cc_group_space_activity_assignment_manage;
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity, Conversions.intObject(layoutId));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] args = {activity, activity, Conversions.intObject(layoutId), contentViewJoinPoint};
        aspect.adviceActivityContentView(new AssignmentManageArgsInvoker(args).linkClosureAndJoinPoint(4112));
        activity.initView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new AssignmentManageBundleInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static final void performSetContentView(AssignmentManageActivity activity, AssignmentManageActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }


    static {
        createJoinPoints();
    }

    private static void createJoinPoints() {
        Factory factory = new Factory("AssignmentManageActivity.kt", AssignmentManageActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.AssignmentManageActivity", "int", "layoutResID", "", "void"), 34);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.AssignmentManageActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 33);
    }

    @Override
    public void onClick(@Nullable View view) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }

        Integer viewId = view != null ? view.getId() : null;
        int targetId = R.id.btn_back;
        if (viewId != null && viewId == targetId) {
            this.backAction();
        } else {
            targetId = R.id.btn_help;
            if (viewId != null && viewId == targetId) {
                AssignmentAddHelpDialog dialog = this.helpDialog;
                if (dialog == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHelpDialog");
                }

                if (dialog.isShowing()) {
                    AssignmentAddHelpDialog shownDialog = this.helpDialog;
                    if (shownDialog == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mHelpDialog");
                    }

                    shownDialog.dismiss();
                }

                AssignmentAddHelpDialog dialogToShow = this.helpDialog;
                if (dialogToShow == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mHelpDialog");
                }

                dialogToShow.show();
            } else {
                targetId = R.id.btn_add_assignment;
                if (viewId != null && viewId == targetId) {
                    ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                    if (router != null) {
                        router.setSource("management");
                    }

                    GroupSelectActivity.start((Context) this);
                }
            }
        }
    }

    private final void backAction() {
        this.finish();
        ActivityTransitions.exitAnim((Activity) this);
    }

    private final void initView() {
        this.btnBack = ActivityViewsKt.findView(this, R.id.btn_back);
        this.btnHelp = ActivityViewsKt.findView(this, R.id.btn_help);
        this.btnAdd = ActivityViewsKt.findView(this, R.id.btn_add_assignment);
        View button = this.btnBack;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBtnBack");
        }

        button.setOnClickListener((View.OnClickListener) this);
        button = this.btnHelp;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBtnHelp");
        }

        button.setOnClickListener((View.OnClickListener) this);
        button = this.btnAdd;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBtnAdd");
        }

        button.setOnClickListener((View.OnClickListener) this);
        this.helpDialog = new AssignmentAddHelpDialog((Context) this);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.assignment_container, (Fragment) (new AssignmentGroupListFragment())).commit();
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
