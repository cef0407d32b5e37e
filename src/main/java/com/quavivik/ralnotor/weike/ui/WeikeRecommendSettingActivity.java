/*
 * Backs a screen where the user attaches one group to a course as a recommendation, together with
 * a reason whose measured length is capped. A group is picked from a dialog list or a popup, or
 * found by typing a numeric id that is looked up remotely. The recommendation field is the shared
 * state: it is built when a group is picked, emptied by clear, and returned to the caller by
 * finishWithResult. onCreate passes through PermissionAspect into onCreateAspect, which sets the
 * layout, reads the intent extras, builds the views and then shows any recommendation passed in.
 * Done runs submit, which checks the reason, may look up a typed id first, and then returns the
 * result.
 */
package com.quavivik.ralnotor.weike.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.GroupBaseInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.GroupRecommendVo;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.weike.R;
import com.quavivik.ralnotor.weike.WeikeBaseActivity;
import com.quavivik.ralnotor.weike.ui.widget.GroupListDialog;
import com.quavivik.ralnotor.weike.ui.widget.GroupRecommendItemPopupWindow;

import java.util.ArrayList;

import app.core.BIReportBuilder;
import app.core.ActivityTransitions;
import io.reactivex.functions.Consumer;
import app.core.ExecutorManager;
import app.core.GroupInfo2;
import app.core.ImagePicker;
import app.core.ImageViewExtKt2;
import app.core.PermissionAspect;
import app.core.PinyinUtil;
import app.core.RxSchedulers;
import app.core.ServiceRegistry;
import app.core.SingleResponseMapper;
import app.core.ToastUtils;
import app.core.ValueConverter;
import app.core.WeikeRecommendSettingBundleInvoker;
import app.core.WeikeRecommendSettingStateInvoker;

/**
 * Handles clicks for the back, done, example, choose-group, clear-group and clear-reason views,
 * telling them apart by view id in onClick.
 */
public class WeikeRecommendSettingActivity extends WeikeBaseActivity
        implements View.OnClickListener{

    private View backButton;
    private View doneButton;

    private TextView groupIdText;
    private TextView groupNameText;

    private View showExampleButton;
    private View groupIdInvalidTip;

    private EditText groupIdEdit;
    private EditText recommendationEdit;
    private TextView recommendationTip;

    private ImageView groupAvatar;

    private View chooseGroupButton;
    private View clearButton;
    private View reasonClearButton;

    private View groupInfo;
    private View groupInput;

    /**
     * A null value means no group is chosen, and it is returned as null in that state. It starts
     * as the incoming extra, is created when a group is picked, and is set to null by clearGroup.
     */
    private GroupRecommendVo recommendation;
    private GroupListDialog groupListDialog;
    private GroupRecommendItemPopupWindow popupWindow;
    /**
     * Stays 0 when the intent has no course_id extra; in this class it is only sent as the weikeid
     * parameter of analytics events.
     */
    private long courseId;

    /**
     * Measured with PinyinUtil.countLength rather than String.length, so the cap of 40 is in that
     * method's units.
     */
    private final int maxLength = 40;

    /**
     * Holds one drawable URI, added in initViews; onClick reads index 0, so initViews must run
     * before the example button can work.
     */
    private ArrayList<String> exampleImages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The actual body runs in onCreateAspect, invoked through the aspect advice
        try {
            // The join point carries this activity and the bundle so the advice can later reach
            // onCreateAspect with the same arguments.
            JoinPoint joinPoint = Factory.makeJP(onCreatePoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            aspect.onActivityCreate(new WeikeRecommendSettingBundleInvoker(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets a checked Throwable from the advice pass out of onCreate without declaring it;
            // the throw keyword only satisfies the compiler, because sneakyRethrow never returns.
            throw sneakyRethrow(throwable);
        }
    }

    /**
     * Static, so it takes the activity as a parameter. superOnCreate must come first because
     * Activity requires super.onCreate before views are set up.
     */
    public static final void onCreateAspect(WeikeRecommendSettingActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        activity.superOnCreate(savedInstanceState);
        int layoutResID = R.layout.cc_weike_activity_group_recommendation;
        // The setContentView call is routed through its own join point, and setContentViewAspect
        // is where the layout is actually applied.
        JoinPoint contentViewJoinPoint = Factory.makeJP(setContentViewPoint, activity, activity, ValueConverter.toObject(layoutResID));
        FingerRootViewAspect.aspectOf()
                .adviceActivityContentView(new WeikeRecommendSettingStateInvoker(new Object[]{activity, activity, ValueConverter.toObject(layoutResID), contentViewJoinPoint}).linkClosureAndJoinPoint(4112));
        activity.courseId = activity.getIntent().getLongExtra("course_id", 0);
        // May be null when the caller passes no extra, which opens the screen in id-input mode.
        activity.recommendation = (GroupRecommendVo) activity.getIntent().getSerializableExtra("group_recommendation");

        // Must run before showRecommendation, which writes into the views that initViews looks up.
        activity.initViews();
        activity.showRecommendation(activity.recommendation);
    }

    private void initViews() {
        backButton = findViewById(R.id.image_back);
        doneButton = findViewById(R.id.btn_done);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        showExampleButton = findViewById(R.id.show_example);
        showExampleButton.setOnClickListener(this);
        groupIdInvalidTip = findViewById(R.id.group_id_invalid_tip);

        groupInput = findViewById(R.id.group_input);
        groupIdEdit = findViewById(R.id.group_id_edit);

        chooseGroupButton = findViewById(R.id.choose_my_group);
        chooseGroupButton.setOnClickListener(this);

        groupInfo = findViewById(R.id.group_info);
        groupAvatar = findViewById(R.id.group_avatar);
        groupNameText = findViewById(R.id.group_name);
        groupIdText = findViewById(R.id.group_id);

        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);

        recommendationEdit = findViewById(R.id.group_recommendation_edit);
        recommendationEdit.addTextChangedListener(textWatcher);
        recommendationTip = findViewById(R.id.group_recommendation_tip);
        // Seeds the tip with the limit text; textWatcher later controls whether it is visible.
        recommendationTip.setText(getString(R.string.cc_weike_text_size_limit_format, maxLength));
        reasonClearButton = findViewById(R.id.btn_reason_clear);
        reasonClearButton.setOnClickListener(this);
        recommendationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The reason's clear button shows only while the reason field has focus.
                reasonClearButton.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        });

        groupIdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME Done action or a hardware Enter starts a lookup that keeps the
                // screen open; returning true consumes the event so the keyboard does not act on
                // it again.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchGroup(false);
                    return true;
                }else {
                    return false;
                }
            }
        });

        groupIdEdit.setImeActionLabel(getString(R.string.cc_pubres_action_done), EditorInfo.IME_ACTION_DONE);
        groupIdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the id field counts as confirming it and starts a lookup that does not
                // finish the screen. A group picked from the list hides the field, which takes its
                // focus too; its stale id is not looked up then.
                if (!hasFocus && groupInput.getVisibility() == View.VISIBLE){
                    searchGroup(false);
                }
            }
        });

        // The dialog starts loading its list at once, and the choose-group button stays hidden
        // until onGroupCountChanged reports a count above 0.
        groupListDialog = new GroupListDialog(this);
        groupListDialog.load();
        groupListDialog.setOnGroupListListener(new GroupListDialog.OnGroupListListener() {

            @Override
            public void onGroupSelected(GroupInfo2 userGroupVo) {
                showGroupInfo(userGroupVo);
            }

            @Override
            public void onGroupCountChanged(int count) {
                // A count of 0 hides the button and sends no show event, so the event fires only
                // when there are groups to choose.
                chooseGroupButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                if (count > 0) {
                    BIReportBuilder.create()
                            .initEvent(WeikeRecommendSettingActivity.this, "WeikeMake_GroupRecommend_ChooseGroup_Show")
                            .addParam("weikeid", courseId)
                            .sendEvent();
                }
            }
        });

        // Full-width popup whose selection goes through showGroupBaseInfo, the same path as a
        // successful id lookup.
        popupWindow = new GroupRecommendItemPopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnGroupSelectListener(new GroupRecommendItemPopupWindow.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupBaseInfoVo userGroupVo) {
                showGroupBaseInfo(userGroupVo);
            }
        });

        String drawUri = "drawable://" + R.drawable.cc_weike_recommend_example;
        exampleImages.add(drawUri);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_back) {
            finish();
        }else if (id == R.id.btn_done) {
            submit();
        }else if (id == R.id.show_example) {
            ImagePicker imagePicker = ServiceRegistry.getInstance().get(ImagePicker.class);
            // When no ImagePicker is registered, nothing opens, but the sample event is still
            // reported.
            if (imagePicker != null) {
                imagePicker.pickImages(this, exampleImages.get(0), exampleImages, false);
            }
            BIReportBuilder.create()
                    .initEvent(this, "WeikeMake_GroupRecommend_Sample")
                    .addParam("weikeid", courseId)
                    .sendEvent();
        }else if (id == R.id.choose_my_group) {
            showGroupList();
            BIReportBuilder.create()
                    .initEvent(this, "WeikeMake_GroupRecommend_ChooseGroup")
                    .addParam("weikeid", courseId)
                    .sendEvent();
        }else if (id == R.id.btn_clear) {
            clearGroup();
        }else if (id == R.id.btn_reason_clear){
            // Clearing goes through textWatcher, which hides the tip because empty text is not
            // oversize.
            recommendationEdit.setText("");
        }
    }

    private void showGroupList() {
        // The isShowing check keeps repeated taps from showing the dialog again while it is
        // already open.
        if (!groupListDialog.isShowing()) {
            groupListDialog.show();
        }
    }

    private void showRecommendation(GroupRecommendVo recommendation){
        // No recommendation switches to input mode with an empty id and the default reason;
        // otherwise the group card is shown and an empty stored reason is replaced by the default.
        if (recommendation == null){
            groupInfo.setVisibility(View.GONE);
            groupInput.setVisibility(View.VISIBLE);
            groupIdEdit.setText("");
            recommendationEdit.setText(getString(R.string.cc_weike_recommendation_reason_default));
        } else {
            groupInfo.setVisibility(View.VISIBLE);
            groupInput.setVisibility(View.GONE);
            ImageViewExtKt2.displayAvatarImage(groupAvatar, recommendation.getAvatar());
            groupNameText.setText(recommendation.getGroupName());
            groupIdText.setText(getString(R.string.cc_weike_group_id_format, recommendation.getGroupId()));
            if (TextUtils.isEmpty(recommendation.getRecommendReason())){
                recommendationEdit.setText(getString(R.string.cc_weike_recommendation_reason_default));
            }else {
                recommendationEdit.setText(recommendation.getRecommendReason());
            }
        }
    }

    private void showPopup(GroupBaseInfoVo vo) {
        popupWindow.show(vo, groupIdEdit);
    }

    /**
     * Fills the card from a dialog pick and copies id, avatar and name into recommendation,
     * creating it if needed. The reason is left alone here because finishWithResult writes it.
     * Hiding groupInput also stops the focus listener from looking up the old typed id.
     */
    private void showGroupInfo(GroupInfo2 groupInfo2){
        if (groupInfo2 == null){
            return;
        }
        groupInfo.setVisibility(View.VISIBLE);
        groupInput.setVisibility(View.GONE);
        groupIdInvalidTip.setVisibility(View.GONE);
        ImageViewExtKt2.displayAvatarImage(groupAvatar, groupInfo2.getAvatar());
        groupNameText.setText(groupInfo2.getName());
        groupIdText.setText(getString(R.string.cc_weike_group_id_format, groupInfo2.getGroupId()));
        if (recommendation == null){
            recommendation = new GroupRecommendVo();
        }
        recommendation.setGroupId(groupInfo2.getGroupId());
        recommendation.setAvatar(groupInfo2.getAvatar());
        recommendation.setGroupName(groupInfo2.getName());
    }

    /**
     * Same steps as showGroupInfo, but for the type returned by lookups and the popup, which
     * exposes the name as getGroupName.
     */
    private void showGroupBaseInfo(GroupBaseInfoVo groupInfo2){
        if (groupInfo2 == null){
            return;
        }
        groupInfo.setVisibility(View.VISIBLE);
        groupInput.setVisibility(View.GONE);
        groupIdInvalidTip.setVisibility(View.GONE);
        ImageViewExtKt2.displayAvatarImage(groupAvatar, groupInfo2.getAvatar());
        groupNameText.setText(groupInfo2.getGroupName());
        groupIdText.setText(getString(R.string.cc_weike_group_id_format, groupInfo2.getGroupId()));
        if (recommendation == null){
            recommendation = new GroupRecommendVo();
        }
        recommendation.setGroupId(groupInfo2.getGroupId());
        recommendation.setAvatar(groupInfo2.getAvatar());
        recommendation.setGroupName(groupInfo2.getGroupName());
    }

    /**
     * Returns to input mode and drops the chosen group, while the reason text stays. Finishing
     * right after returns a null recommendation.
     */
    private void clearGroup(){
        groupInfo.setVisibility(View.GONE);
        groupInput.setVisibility(View.VISIBLE);
        groupIdInvalidTip.setVisibility(View.GONE);
        groupIdEdit.setText("");
        groupNameText.setText("");
        groupIdText.setText("");
        recommendation = null;
    }

    /**
     * Enforces maxLength on the reason by deleting characters just before the cursor, so the text
     * just typed is what gets trimmed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor is saved before any edits because setText below resets the selection.
            int position = recommendationEdit.getSelectionStart();
            // Detached so the setText calls in this method do not re-enter afterTextChanged; it is
            // reattached at the end.
            recommendationEdit.removeTextChangedListener(this);
            boolean oversize = false;
            // Drop characters before the cursor until the text fits the limit
            while (PinyinUtil.countLength((CharSequence) s.toString()) > maxLength) {
                oversize = true;
                // With the cursor at 0 nothing can be removed before it, so the loop stops and the
                // text stays over the limit with the tip shown.
                if (position < 1) {
                    break;
                }
                // Example: text measuring 42 with the cursor at 10 removes the characters at 9,
                // then 8, and so on until the length is at most 40, leaving the cursor at the end
                // of the kept input.
                s.delete(position - 1, position);
                position--;
                recommendationEdit.setText(s);
                recommendationEdit.setSelection(position);
            }
            // Runs even when nothing was removed, which is why the saved position is restored
            // afterwards.
            recommendationEdit.setText(s);
            if (oversize){
                recommendationTip.setText(getString(R.string.cc_weike_text_size_limit_format, maxLength));
                recommendationTip.setVisibility(View.VISIBLE);
            }else {
                // Also hides the empty-reason tip that submit shows, as soon as the user types.
                recommendationTip.setVisibility(View.GONE);
            }
            recommendationEdit.setSelection(position);
            recommendationEdit.addTextChangedListener(this);
        }
    };

    private void loadGroup(int groupId, boolean finish){
        // The request runs on the fixed pool scheduler, is unwrapped by SingleResponseMapper, and
        // is handled on the main thread. The disposable goes into the inherited subscriptions.
        subscriptions.add(service.getGroupInfo(groupId)
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .map(new SingleResponseMapper<GroupBaseInfoVo>())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<GroupBaseInfoVo>() {
                    @Override
                    public void accept(GroupBaseInfoVo groupBaseInfoVo) throws Exception {
                        // A null body counts as an unknown id, and the screen stays open even when
                        // finish is true.
                        if (groupBaseInfoVo != null){
                            groupIdInvalidTip.setVisibility(View.GONE);
                            showGroupBaseInfo(groupBaseInfoVo);
                            // Only a lookup started from submit closes the screen, and only after
                            // the card and recommendation are updated.
                            if (finish){
                                finishWithResult();
                            }
                        }else {
                            groupIdInvalidTip.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // RemoteResultException means the server rejected the id, which counts as
                        // invalid input. Any other failure is treated as a network problem.
                        if (throwable instanceof RemoteResultException) {
                            groupIdInvalidTip.setVisibility(View.VISIBLE);
                        } else {
                            showNetworkError();
                        }
                    }
                }));
    }

    private void submit(){
        // A reason that is blank after trimming blocks submission; the tip text changes to the
        // empty message.
        if (TextUtils.isEmpty(recommendationEdit.getText().toString().trim())){
            recommendationTip.setText(R.string.cc_weike_group_recommend_empty_tip);
            recommendationTip.setVisibility(View.VISIBLE);
        }else {
            // A non-blank id typed in input mode must be looked up first, and finishing waits for
            // that lookup to succeed. Example: an id field of spaces trims to empty, so the
            // current recommendation, possibly null, is returned directly.
            if (groupInput.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(groupIdEdit.getText().toString().trim())){
                searchGroup(true);
            }else {
                finishWithResult();
            }
        }
    }

    private void finishWithResult(){
        if (recommendation != null) {
            // The reason is taken untrimmed, and an empty one falls back to the default text.
            String reason = recommendationEdit.getText().toString();
            if (TextUtils.isEmpty(reason)){
                reason = getString(R.string.cc_weike_recommendation_reason_default);
            }
            recommendation.setRecommendReason(reason);
        }
        Intent data = new Intent();
        data.putExtra("group_recommendation", recommendation);
        // The result intent is set before finish, and the exit animation is applied right after
        // finish.
        setResult(4, data);
        finish();
        ActivityTransitions.exitToRightAnim(this);
    }

    private void searchGroup(boolean finish){
        // Parsed without trimming, so " 123" or "12 " fails to parse even though submit saw a
        // non-blank id.
        String groupIdStr = groupIdEdit.getText().toString();
        if (!TextUtils.isEmpty(groupIdStr)){
            try {
                // Non-digit text or a value beyond int range, such as 99999999999, throws
                // NumberFormatException and shows the invalid tip without sending a request.
                int groupId = Integer.valueOf(groupIdStr);
                loadGroup(groupId, finish);
            }catch (NumberFormatException e){
                groupIdInvalidTip.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }
    }

    private void showNetworkError() {
        ToastUtils.showToast(this, R.string.cc_pubres_network_retry_tip);
    }

    /**
     * Both static parts are filled by the static initializer before any instance exists, so the
     * join points built in onCreate and onCreateAspect have their descriptors.
     */
    private static JoinPoint.StaticPart setContentViewPoint = null;

    private static JoinPoint.StaticPart onCreatePoint = null;

    static {
        ajc$preClinit();
    }

    /**
     * Target of the advised setContentView call, applying the layout to target.
     */
    public static final void setContentViewAspect(WeikeRecommendSettingActivity activity, WeikeRecommendSettingActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    /**
     * Builds the static descriptors for the setContentView call and the onCreate execution, giving
     * each a kind, a method signature written as strings, and a numeric position.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("WeikeRecommendSettingActivity.java", WeikeRecommendSettingActivity.class);
        setContentViewPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.weike.ui.WeikeRecommendSettingActivity", "int", "layoutResID", "", "void"), 82);
        onCreatePoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.weike.ui.WeikeRecommendSettingActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 81);
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateAspect reach Activity.onCreate, which only an instance method can
     * call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
