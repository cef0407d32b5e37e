/*
 * Shows a centred dialog recommending one group: its name, its price when it is charged, its
 * member count, and a reason prefixed with the teacher's name. The constructor builds and wires
 * the views. showGroup stores the group, fills the views and shows the dialog, and onShow then
 * loads the avatar. A positive click opens either the group or a live page depending on the charge
 * flag. Both buttons report the group id and index to the listener and dismiss. onShow and the
 * buttons read groupInfo, so display the dialog through showGroup.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.GroupRecommendVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;
import com.quavivik.ralnotor.weike.R;

public class GroupRecommendDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener {
    private Context context;
    private GroupRecommendVo groupInfo;
    private TeacherInfoVo teacherInfo;
    /**
     * Not used for display; it is only passed back to the listener.
     */
    private int groupIndex;
    private ImageView avatarView;
    private View chargeTipView;
    private TextView groupNameView;
    private TextView priceView;
    private TextView memberCountView;
    private TextView reasonView;
    private View negativeButton;
    private TextView positiveButton;
    private OnGroupActionListener listener;

    public GroupRecommendDialog(@NonNull Context context, OnGroupActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_negative) {
            if (listener != null) {
                listener.onNegativeClick(groupInfo.getGroupId(), groupIndex);
            }
            dismiss();
        } else if (id == R.id.btn_positive) {
            // An isCharge of 0 opens the group itself; any other value opens the live page.
            // showGroup checks for exactly 1 to show a price, so a value such as 2 hides the price
            // but still routes to the live page.
            if (groupInfo.getIsCharge() == 0) {
                // If no navigator is registered, navigation is skipped, but the listener is still
                // told and the dialog still closes.
                LessonNavigator lessonNavigator = ServiceRegistry.getInstance().get(LessonNavigator.class);
                if (lessonNavigator != null) {
                    lessonNavigator.openGroup(context, groupInfo.getGroupId());
                }
            } else {
                DialogNavigator dialogNavigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
                if (dialogNavigator != null) {
                    dialogNavigator.openLive(context, groupInfo.getGroupId());
                }
            }

            if (listener != null) {
                listener.onPositiveClick(groupInfo.getGroupId(), groupIndex);
            }
            dismiss();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Runs on every show, so the avatar is reloaded each time the dialog appears.
        ImageViewExtKt2.displayAvatarImage(avatarView, groupInfo.getAvatar());
    }

    /**
     * 显示推荐的群
     */
    public void showGroup(TeacherInfoVo teacherInfo, GroupRecommendVo groupInfo, int groupIndex) {
        // A null group leaves the earlier state untouched and does not show the dialog.
        if (groupInfo == null) {
            return;
        }

        this.teacherInfo = teacherInfo;
        this.groupInfo = groupInfo;
        this.groupIndex = groupIndex;

        // 群名称
        groupNameView.setText(groupInfo.getGroupName());

        // 价格
        if (groupInfo.getIsCharge() == 1) {
            chargeTipView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            // The price is formatted to two decimals. The positive button then reads "see detail"
            // instead of "enter group".
            priceView.setText(context.getString(R.string.cc_weike_group_price_format,
                    NumberFormatUtils.formatDecimalTwoPlaces(groupInfo.getPrice())));
            positiveButton.setText(context.getString(R.string.cc_weike_see_detail));
        } else {
            chargeTipView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            positiveButton.setText(context.getString(R.string.cc_weike_dialog_enter_group));
        }

        // 成员总数
        memberCountView.setText(context.getString(R.string.cc_weike_group_member_count_format,
                groupInfo.getMemberCount()));

        // 推荐理由
        String teacherName = "";
        if (this.teacherInfo != null) {
            // The last two name arguments are empty strings; a null teacher leaves the name empty.
            teacherName = VoConverter.resolveDisplayName(
                    this.teacherInfo.getUserId(), this.teacherInfo.getUserName(), this.teacherInfo.getNickName(), "", "");
        }
        // The colon is added only when there is a name, so no stray colon comes before the reason.
        if (!TextUtils.isEmpty(teacherName)) {
            teacherName = teacherName + ":";
        }
        reasonView.setText(context.getString(R.string.cc_weike_dialog_recommend_reason_format,
                teacherName, groupInfo.getRecommendReason()));

        // Shown only after every view is filled, so the first frame already has the group's data.
        show();
    }

    private void initViews() {
        // The feature request comes before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cc_weike_dialog_group_recommend);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayoutParams);

        avatarView = (ImageView) findViewById(R.id.group_avatar);
        chargeTipView = findViewById(R.id.charge_tip);
        groupNameView = (TextView) findViewById(R.id.group_name);
        priceView = (TextView) findViewById(R.id.group_price);
        memberCountView = (TextView) findViewById(R.id.group_member_count);
        reasonView = (TextView) findViewById(R.id.group_recommend_reason);
        negativeButton = findViewById(R.id.btn_negative);
        positiveButton = (TextView) findViewById(R.id.btn_positive);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // Registers this dialog so the avatar load waits until the window is shown.
        setOnShowListener(this);
    }

    /**
     * Both callbacks receive the group id and the index given to showGroup.
     */
    public interface OnGroupActionListener {
        void onNegativeClick(int groupId, int groupIndex);
        void onPositiveClick(int groupId, int groupIndex);
    }
}
