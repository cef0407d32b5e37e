package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.ui.BaseRichTextEditorActivity;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ArticleApi;
import app.core.CreateAssignmentArgsInvoker;
import app.core.CreateAssignmentBundleInvoker;
import app.core.GroupZoneNotifier;
import app.core.PermissionAspect;
import app.core.RemoteServiceCallback;

/**
 * A new homework of a group (the group space's router opens it for the group under "business", with the view status
 * of a picked group under "viewStatus"): its type, short answer (2) or test paper (3), its title and its content,
 * made a thread of the group with ArticleApi.addArticle. Once made, the zone notice of a new homework (make type
 * 1000) has the homework lists load again, and the screen closes. In the woven form of the group space's screens,
 * whose closures CreateAssignmentBundleInvoker and CreateAssignmentArgsInvoker run its bodies.
 */
public class CreateAssignmentActivity extends AbstractActivity implements View.OnClickListener {
    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    private long groupId;
    private int viewStatus;
    private RadioGroup typeGroup;
    private EditText titleEdit;
    private EditText contentEdit;
    private View submitButton;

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
        activity.submitButton = activity.findViewById(R.id.create_assignment_submit);
        activity.submitButton.setOnClickListener(activity);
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

    /** The homework made on the server; nothing is sent while it has no title. */
    private void create() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        int type = typeGroup.getCheckedRadioButtonId() == R.id.create_assignment_type_test_paper ? 3 : 2;
        submitButton.setEnabled(false);
        ArticleApi.addArticle(groupId, "1", title, content, null, 1, BaseRichTextEditorActivity.brief(content), type, "0",
                viewStatus, false, new RemoteServiceCallback<LongResult>() {
            @Override
            public void onDataReceived(LongResult result) {
                ZoneNotifyVO notify = new ZoneNotifyVO();
                notify.setMakeType(1000);
                notify.setTopicId(result.getData().getId());
                GroupZoneNotifier.getInstance().sendType8Notify(notify);
                finish();
            }

            @Override
            public boolean onErrorIntercepted(int code, String message) {
                submitButton.setEnabled(true);
                return false;
            }
        });
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
