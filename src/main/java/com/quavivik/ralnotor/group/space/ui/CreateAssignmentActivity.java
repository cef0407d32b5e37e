package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorArticleViewStatus;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ArticleDraftStore;
import app.core.CreateAssignmentArgsInvoker;
import app.core.CreateAssignmentBundleInvoker;
import app.core.PermissionAspect;

/**
 * A new homework of a group (the group space's router opens it for the group under "business", with the view status
 * of a picked group under "viewStatus"): its type, short answer (2) or test paper (3), its title and its content,
 * kept as a draft in ArticleDraftStore and handed on to AssignmentSettingActivity, which publishes it. In the woven
 * form of the group space's screens, whose closures CreateAssignmentBundleInvoker and CreateAssignmentArgsInvoker run its bodies.
 */
public class CreateAssignmentActivity extends AbstractActivity implements View.OnClickListener {
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private long groupId;
    private int viewStatus;
    private RadioGroup typeGroup;
    private EditText titleEdit;
    private EditText contentEdit;

    static {
        Factory factory = new Factory("CreateAssignmentActivity.kt", CreateAssignmentActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.CreateAssignmentActivity", "int", "layoutResID", "", "void"), 1);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.CreateAssignmentActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 1);
    }

    public static final void onCreate_aroundBody1(CreateAssignmentActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.superOnCreate(savedInstanceState);
        int layout = R.layout.cc_group_space_activity_create_assignment;
        JoinPoint setContentView = Factory.makeJP(setContentViewJoinPoint, activity, activity, Conversions.intObject(layout));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new CreateAssignmentArgsInvoker(
                new Object[]{activity, activity, Conversions.intObject(layout), setContentView}).linkClosureAndJoinPoint(4112));
        activity.groupId = activity.getIntent().getLongExtra("business", -1L);
        activity.viewStatus = activity.getIntent().getIntExtra("viewStatus", 0);
        activity.typeGroup = (RadioGroup) activity.findViewById(R.id.create_assignment_type);
        activity.titleEdit = (EditText) activity.findViewById(R.id.create_assignment_title);
        activity.contentEdit = (EditText) activity.findViewById(R.id.create_assignment_content);
        activity.findViewById(R.id.create_assignment_submit).setOnClickListener(activity);
        activity.findViewById(R.id.image_back).setOnClickListener(activity);
    }

    public static final void setContentView_aroundBody1(CreateAssignmentActivity activity, CreateAssignmentActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new CreateAssignmentBundleInvoker(
                    new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.image_back) {
            finish();
        } else if (view.getId() == R.id.create_assignment_submit) {
            create();
        }
    }

    /** The homework handed on as a draft to its setting screen, which publishes it; nothing is handed on while it has no title. */
    private void create() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ArticleDraftStore.Draft draft = new ArticleDraftStore.Draft(groupId, title, content);
        draft.setTopicType(typeGroup.getCheckedRadioButtonId() == R.id.create_assignment_type_test_paper ? 3 : 2);
        draft.setPlainText(content);
        draft.setVisibility(RichTextEditorArticleViewStatus.getViewStatus(viewStatus));
        String key = "assignment_" + System.currentTimeMillis();
        ArticleDraftStore.Companion.putDraft(key, draft);
        AssignmentSettingActivity.startForEdit(this, key, false);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
