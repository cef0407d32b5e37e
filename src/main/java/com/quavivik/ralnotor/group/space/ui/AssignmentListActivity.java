package com.quavivik.ralnotor.group.space.ui;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ActivityTransitions;
import app.core.ActivityViewsKt;
import app.core.AssignmentListArgsInvoker;
import app.core.AssignmentListBundleInvoker;
import org.aspectj.runtime.internal.Conversions;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.aspectj.runtime.reflect.Factory;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import app.core.PermissionAspect;

@Metadata(
        mv = {1, 1, 9},
        bv = {1, 0, 2},
        k = 1,
        d1 = {"\0@\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \u00162\u00020\u00012\u00020\u0002:\u0001\u0016B\u0005¢\u0006\u0002\u0010\u0003J\b\u0010\f\u001a\u00020\rH\u0002J\b\u0010\u000e\u001a\u00020\rH\u0002J\b\u0010\u000f\u001a\u00020\u0010H\u0014J\u0012\u0010\u0011\u001a\u00020\r2\b\u0010\u0012\u001a\u0004\u0018\u00010\u0007H\u0016J\u0012\u0010\u0013\u001a\u00020\r2\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0014R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082.¢\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082.¢\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u000e¢\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e¢\u0006\u0002\n\0¨\u0006\u0017"},
        d2 = {"Lcom/quavivik/ralnotor/group/space/ui/AssignmentListActivity;", "Lcom/quavivik/ralnotor/uikit/AbstractActivity;", "Landroid/view/View$OnClickListener;", "()V", "mActionbarTitle", "Landroid/widget/TextView;", "mBtnBack", "Landroid/view/View;", "mBusinessId", "", "mGroupName", "", "backAction", "", "initView", "isConfigNavigationBarColor", "", "onClick", "view", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "ralnotor_group_space_release"}
)
public final class AssignmentListActivity extends AbstractActivity implements View.OnClickListener {
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    @NotNull
    public static final String KEY_GROUP_NAME = "group_name";
    @NotNull
    public static final String KEY_BUSINESS_ID = "business_id";
    private static JoinPoint.StaticPart onCreateJoinPoint;
    public static final AssignmentListActivity.Companion Companion;
    private TextView actionBarTitle;
    private View backButton;
    private int businessId;
    private String groupName = "";

    static {
        createJoinPoints();
        Companion = new AssignmentListActivity.Companion((DefaultConstructorMarker) null);
    }

    private static void createJoinPoints() {
        Factory factory = new Factory("AssignmentListActivity.kt", AssignmentListActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.AssignmentListActivity", "int", "layoutResID", "", "void"), 49);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.AssignmentListActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 48);
    }

    @Override
    protected boolean shouldRestoreWindowMode() {
        this.setWindowMode(this.getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    public static final void performOnCreate(AssignmentListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.super$onCreate(savedInstanceState);
        int layoutId = R.layout.cc_group_space_activity_assignment_list;
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewJoinPoint, activity, activity, Conversions.intObject(layoutId));
        FingerRootViewAspect aspect = FingerRootViewAspect.aspectOf();
        Object[] args = {activity, activity, Conversions.intObject(layoutId), contentViewJoinPoint};
        aspect.adviceActivityContentView(new AssignmentListArgsInvoker(args).linkClosureAndJoinPoint(4112));
        activity.businessId = activity.getIntent().getIntExtra("business_id", 0);
        String groupNameExtra = activity.getIntent().getStringExtra("group_name");
        Intrinsics.checkExpressionValueIsNotNull(groupNameExtra, "intent.getStringExtra(KEY_GROUP_NAME)");
        activity.groupName = groupNameExtra;
        activity.initView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new AssignmentListBundleInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    public static final void performSetContentView(AssignmentListActivity activity, AssignmentListActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    public void onClick(@Nullable View view) {
        Integer viewId = view != null ? view.getId() : null;
        int backId = R.id.image_back;
        if (viewId != null) {
            if (viewId == backId) {
                this.backAction();
            }
        }
    }

    private final void backAction() {
        this.finish();
        ActivityTransitions.exitAnim((Activity) this);
    }

    private final void initView() {
        this.backButton = ActivityViewsKt.findView(this, R.id.image_back);
        this.actionBarTitle = (TextView) ActivityViewsKt.findView(this, R.id.actionbar_title);
        View button = this.backButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBtnBack");
        }

        button.setOnClickListener((View.OnClickListener) this);
        TextView title;
        if (this.businessId == 0) {
            title = this.actionBarTitle;
            if (title == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mActionbarTitle");
            }

            title.setText((CharSequence) this.getString(R.string.cc_group_space_all_assignment));
        } else {
            title = this.actionBarTitle;
            if (title == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mActionbarTitle");
            }

            title.setText(TextUtils.isEmpty((CharSequence) this.groupName) ? (CharSequence) this.getString(R.string.cc_group_space_group_all_assignment) : (CharSequence) this.groupName);
        }

        this.getSupportFragmentManager().beginTransaction().replace(R.id.assignment_container, (Fragment) AssignmentListFragment.Companion.newInstance(this.businessId, this.groupName)).commit();
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Metadata(
            mv = {1, 1, 9},
            bv = {1, 0, 2},
            k = 1,
            d1 = {"\0(\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002¢\u0006\u0002\u0010\u0002J\u001e\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\t2\u0006\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u0004R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T¢\u0006\u0002\n\0¨\u0006\r"},
            d2 = {"Lcom/quavivik/ralnotor/group/space/ui/AssignmentListActivity$Companion;", "", "()V", "KEY_BUSINESS_ID", "", "KEY_GROUP_NAME", "start", "", "context", "Landroid/content/Context;", "businessId", "", "groupName", "ralnotor_group_space_release"}
    )
    public static final class Companion {

        public final void start(@NotNull Context context, int businessId, @NotNull String groupName) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(groupName, "groupName");
            Intent intent = new Intent(context, AssignmentListActivity.class);
            intent.putExtra("business_id", businessId);
            intent.putExtra("group_name", groupName);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ActivityTransitions.enterAnim((Activity) context);
            }

        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
