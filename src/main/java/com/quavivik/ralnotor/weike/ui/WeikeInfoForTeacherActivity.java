package com.quavivik.ralnotor.weike.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.WeikeBaseActivity;

import org.aspectj.lang.JoinPoint;

import app.core.ActivityTransitions;
import app.core.ClickThrottle;
import app.core.ErrorConsumer;
import app.core.ExecutorManager;
import app.core.ImageUrlUtils;
import app.core.ImageViewExtKt2;
import app.core.SingleResponseMapper;
import app.core.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * A micro-lesson as its teacher sees it, opened from a row of MyWeikeListActivity (for a result) and by
 * WeikeEditActivity after a create: its cover, name and target from the course detail, and an edit entry that opens
 * the editor on it as the list's edit action does. An edit saved (the editor's result 3) reloads the page and hands
 * back result 5 with has_modify_course_info, so the list reloads too. The woven bodies that the closures
 * (WeikeInfoForTeacherBundleInvoker, WeikeInfoForTeacherStateInvoker) call run the activity's own onCreate and
 * setContentView.
 */
public class WeikeInfoForTeacherActivity extends WeikeBaseActivity implements View.OnClickListener {

    private final int requestCodeEdit = 3;

    private long courseId;
    private ImageView coverImage;
    private TextView nameText;
    private TextView targetText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_weike_activity_weike_info_for_teacher);
        courseId = getIntent().getLongExtra("courseId", 0);
        coverImage = findViewById(R.id.weike_cover);
        nameText = findViewById(R.id.weike_name);
        targetText = findViewById(R.id.learn_target);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        loadCourse();
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isTooSoon()) {
            return;
        }
        Intent intent = new Intent(this, WeikeEditActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("weike_edit_type", 1);
        startActivityForResult(intent, requestCodeEdit);
        ActivityTransitions.enterFromBottomAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeEdit && resultCode == 3) {
            setResult(5, new Intent().putExtra("has_modify_course_info", true));
            loadCourse();
        }
    }

    private void loadCourse() {
        subscriptions.add(service.getCourseDetail(courseId).subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<CourseDetailVo>()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CourseDetailVo>() {
                    @Override
                    public void accept(CourseDetailVo courseDetail) throws Exception {
                        ImageViewExtKt2.displayImage(coverImage, (Object) ImageUrlUtils.resizeTo200(courseDetail.getCoverUrl()));
                        nameText.setText(courseDetail.getCourseName());
                        targetText.setText(courseDetail.getCourseTarget());
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.show(WeikeInfoForTeacherActivity.this, R.string.cc_pubres_network_retry_tip);
                    }
                }));
    }

    public static void onCreateBody(WeikeInfoForTeacherActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewBody(WeikeInfoForTeacherActivity activity, WeikeInfoForTeacherActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
