package com.quavivik.ralnotor.group.space.ui.homework;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ArticleEditRouter;
import app.core.PermissionAspect;
import app.core.PublishSuccessArgsTask;
import app.core.PublishSuccessBundleTask;
import app.core.ServiceRegistry;
import app.core.ValueConverter;

/**
 * The homework's success page, opened by its setting screen (AssignmentSettingActivity) once the homework is
 * published: it says whether the homework is out now or waits for the lesson picked for it (operator type 0), opens
 * the homework by its type, or closes. In the woven form whose closures PublishSuccessBundleTask and
 * PublishSuccessArgsTask run its bodies.
 */
public class PublishSuccessActivity extends AbstractActivity {
    public static final Companion Companion = new Companion();

    private static JoinPoint.StaticPart setContentViewJoinPoint;
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        Factory jp = new Factory("PublishSuccessActivity.kt", PublishSuccessActivity.class);
        setContentViewJoinPoint = jp.makeSJP("method-call", jp.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity", "int", "layoutResID", "", "void"), 30);
        onCreateJoinPoint = jp.makeSJP("method-execution", jp.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 29);
    }

    public static final class Companion {
        private Companion() {
        }

        public void start(Context context, long topicId, int operatorType, int topicType, long groupId) {
            context.startActivity(new Intent(context, PublishSuccessActivity.class).putExtra("topicId", topicId)
                    .putExtra("operatorType", operatorType).putExtra("topicType", topicType).putExtra("groupId", groupId));
        }
    }

    public static final void onCreateAspect(final PublishSuccessActivity _self, Bundle savedInstanceState, JoinPoint _joinPoint) throws Throwable {
        _self.superOnCreate(savedInstanceState);
        int layout = R.layout.cc_group_space_activity_publish_success;
        JoinPoint setContentView = Factory.makeJP(setContentViewJoinPoint, _self, _self, ValueConverter.box(layout));
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new PublishSuccessArgsTask(new Object[]{_self, _self, ValueConverter.box(layout), setContentView}).linkClosureAndJoinPoint(4112));
        final Intent intent = _self.getIntent();
        ((TextView) _self.findViewById(R.id.publish_success_text)).setText(intent.getIntExtra("operatorType", 1) == 0
                ? R.string.cc_group_space_publish_tip : R.string.cc_group_space_publish_success);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _self.finish();
            }
        };
        _self.findViewById(R.id.publish_success_back).setOnClickListener(close);
        _self.findViewById(R.id.publish_success_done).setOnClickListener(close);
        _self.findViewById(R.id.publish_success_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // a test paper (type 3) opens in its own screen, other homework as a short answer
                ArticleEditRouter router = ServiceRegistry.getInstance().get(ArticleEditRouter.class);
                String topicId = String.valueOf(intent.getLongExtra("topicId", 0));
                if (intent.getIntExtra("topicType", 2) == 3) {
                    router.openType3Thread(_self, topicId);
                } else {
                    router.openType2Thread(_self, topicId);
                }
                _self.finish();
            }
        });
    }

    public static final void setContentViewAspect(PublishSuccessActivity _self, PublishSuccessActivity receiver, int layoutResID, JoinPoint _joinPoint) {
        receiver.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint jp = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect.getInstance().onActivityCreate(new PublishSuccessBundleTask(new Object[]{this, savedInstanceState, jp}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
