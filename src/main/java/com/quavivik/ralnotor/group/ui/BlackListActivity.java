/*
 * Shows the blacklist notice for a group. It reads the group id and the reason from the launching
 * intent, looks up the group, and shows the group's name plus a tip whose wording depends on
 * whether the group charges. Creation runs through AspectJ join points. onCreate wraps its work in
 * a closure handed to PermissionAspect. The body in onCreateAspect calls the real super.onCreate,
 * routes setContentView through FingerRootViewAspect, and then binds views and loads data.
 */
package com.quavivik.ralnotor.group.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.BlackListArgsTask;
import app.core.BlackListBundleTask;
import app.core.PermissionAspect;
import app.core.ServiceLocator;
import app.core.ValueConverter;

public class BlackListActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Static descriptions of the two intercepted points, filled once by the static initializer
     * before any instance exists.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart setContentViewJoinPoint = null;

    private ImageView backImage;
    private TextView titleText;
    private TextView tipsText;

    private long subjectId;
    private String addBlackReason;

    private static void initJoinPoints() {
        Factory joinPointFactory = new Factory("BlackListActivity.java", BlackListActivity.class);
        setContentViewJoinPoint = joinPointFactory.makeSJP("method-call", joinPointFactory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.ui.BlackListActivity", "int", "layoutResID", "", "void"), 38);
        onCreateJoinPoint = joinPointFactory.makeSJP("method-execution", joinPointFactory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.ui.BlackListActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 37);
    }

    @Override
    protected boolean shouldRunAspectHooks() {
        setWindowMode(-1);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            // Any exception raised during the wrapped creation, checked ones included, leaves
            // onCreate unchanged through rethrow rather than being wrapped.
            PermissionAspect.getInstance().onActivityCreate(new BlackListBundleTask(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }



    public static final void setContentViewAspect(BlackListActivity _this, BlackListActivity target, int resId, JoinPoint joinPoint) {
        target.setContentView(resId);
    }

    static {
        initJoinPoints();
    }

    /**
     * Lets the static onCreateAspect reach the superclass onCreate, which a static method cannot
     * call through super.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public static final void onCreateAspect(BlackListActivity target, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        target.callSuperOnCreate(savedInstanceState);
        int resId = R.layout.cc_group_activity_black_list;
        JoinPoint jp = Factory.makeJP(setContentViewJoinPoint, target, target, ValueConverter.intObject(resId));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new BlackListArgsTask(new Object[]{target, target, ValueConverter.intObject(resId), jp}).linkClosureAndJoinPoint(4112));
        // bindViews has to run before loadSubjectInfo, which writes into titleText and tipsText.
        target.bindViews();
        target.loadSubjectInfo();
    }

    private void bindViews() {
        backImage = findViewById(R.id.image_back);
        backImage.setOnClickListener(this);
        titleText = findViewById(R.id.actionbar_title);
        tipsText = findViewById(R.id.tv_blacklist_tips);
    }

    private void loadSubjectInfo() {
        // Both values come from the intent's extras. If no group is found for the id, the title
        // and the tip keep whatever the layout gave them.
        subjectId = getIntent().getExtras().getLong("extra_subject_id");
        addBlackReason = getIntent().getExtras().getString("extra_add_black_reason");
        GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(subjectId);
        if (group != null) {
            titleText.setText(group.getGroupName());
            // Only isCharge() equal to 1 selects the charged-group wording; any other value gets
            // the free-group one. The reason is inserted into either string.
            if (group.isCharge() == 1) {
                tipsText.setText(getString(R.string.cc_group_blacklist_forbid_enter_charge_group, addBlackReason));
            } else {
                tipsText.setText(getString(R.string.cc_group_blacklist_forbid_enter_free_group, addBlackReason));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_back) {
            finish();
        }
    }

    // Rethrows the given throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased, so the original throwable
        // propagates unchanged. The RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
