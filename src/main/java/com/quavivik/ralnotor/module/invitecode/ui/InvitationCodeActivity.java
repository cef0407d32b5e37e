/*
 * Shows a full-screen window with a transparent background for one invitation code passed in the
 * launching intent, filling in the group's avatar, name, shown id and code. onCreate reads the
 * InvitationCodeInfoVo extra once into a field that onClick, enterGroup and the reporting helper
 * all read afterwards. When a logged-in user taps the enter button, the file repository resolves
 * the code to a group. On success the group opens and this screen closes; on failure the button is
 * disabled, a message is shown and a status derived from the error code is reported.
 */
package com.quavivik.ralnotor.module.invitecode.ui;

import org.aspectj.lang.JoinPoint;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.InvitationCodeGroupVo;
import com.quavivik.ralnotor.model.business.InvitationCodeInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.CcAccountStore;
import app.core.AccountLoginManager;
import app.core.BIReportBuilder;
import app.core.ErrorMessageResolver;
import app.core.ImageLoaderHelper;
import app.core.LessonNavigator;
import app.core.Logger;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.ToastUtils;

/**
 * 显示口令暗号
 *
 */
public class InvitationCodeActivity extends AbstractActivity implements View.OnClickListener {

	/**
	 * Set once in onCreate from the intent extra; if the extra is missing it is null and the views
	 * keep their layout defaults.
	 */
	private InvitationCodeInfoVo invitationCodeInfo;

	/**
	 * Kept as a field so the failure callback can disable it and replace its label with the
	 * resolved error message.
	 */
	private TextView enterGroupButton;

	/**
	 * Intent extra key under which the caller must put a Serializable InvitationCodeInfoVo.
	 */
	public static final String invitationCodeInfoKey = "invitation_code_info";

	/**
	 * Error codes from the group lookup that onFailure maps to the reported statuses "none",
	 * "full", "other_used" and "expired"; any other code reports an empty status.
	 */
	public static final int noneCode = -44502;

	public static final int fullCode = -44508;

	public static final int otherUsedCode = -44501;

	public static final int expiredCode = -4000116;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_code);
		// Touches outside the window do not close it; only the close button, the back key or a
		// successful join finish the screen.
		setFinishOnTouchOutside(false);
		// A transparent background plus MATCH_PARENT width and height make the window cover the
		// whole screen while the layout's own background shows through.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layoutParams);
		invitationCodeInfo = (InvitationCodeInfoVo) getIntent().getSerializableExtra(invitationCodeInfoKey);
		ImageView groupHeaderView = (ImageView) findViewById(R.id.invitation_code_group_header);
		TextView groupNameTextView = (TextView) findViewById(R.id.invitation_code_group_name);
		TextView groupNumberTextView = (TextView) findViewById(R.id.invitation_code_group_number);
		TextView codeNumberTextView = (TextView) findViewById(R.id.invitation_code_number);
		enterGroupButton = (TextView) findViewById(R.id.invitation_code_enter_group);

		enterGroupButton.setOnClickListener(this);
		findViewById(R.id.invitation_code_close_btn).setOnClickListener(this);

		if (invitationCodeInfo != null) {
			// Image loading is skipped for an empty avatar URL, leaving the image view's layout
			// default.
			if (!TextUtils.isEmpty(invitationCodeInfo.getGroupAvatar())) {
				ImageLoaderHelper.getInstance().displayImage(invitationCodeInfo.getGroupAvatar(), groupHeaderView, ImageLoaderHelper.getInstance().getDefaultOptions());
			}
			groupNameTextView.setText(invitationCodeInfo.getGroupName());
			// The shown id is concatenated with an empty string so the format argument is passed
			// as text.
			groupNumberTextView.setText(getResources().getString(R.string.invitation_code_group_number, "" + invitationCodeInfo.getShowId
					()));
			codeNumberTextView.setText(getResources().getString(R.string.invitation_code_number, invitationCodeInfo.getInvitationCode()));
			// Only state 1 allows joining; any other value disables the button and swaps its label
			// to the used-code string.
			boolean canJoin = invitationCodeInfo.getInvitationState() == 1;
			enterGroupButton.setEnabled(canJoin);
			enterGroupButton.setText(canJoin ? R.string.invitation_code_enter_group : R.string.invitation_code_used);
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.invitation_code_close_btn) {
			// Reports a close event carrying the code before finishing.
			BIReportBuilder.create().initEvent(this, "invite_shutdown").addParam("information", invitationCodeInfo.getInvitationCode()).sendEvent();
			finish();
		} else if (v.getId() == R.id.invitation_code_enter_group) {
			Logger.debug("GroupInvitationCodeManager", "进群 -->  ");
			enterGroup();
		}
	}

	/**
	 * A logged-out user is sent to the login flow and no lookup is made, so the user must tap
	 * again after logging in.
	 */
	private void enterGroup() {
		if (!AccountLoginManager.getInstance().isLoggedIn()) {
			AccountLoginManager.getInstance().login(this, false, null);
			return;
		}
		String access_token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";

		// The lookup is asynchronous; the callbacks below update this activity's views and may
		// finish it.
		ServiceLocator.getInstance().getFileRepository().queryInvitationCodeGroup(access_token, invitationCodeInfo.getInvitationCode(), new ResultCallback<InvitationCodeGroupVo>() {
			@Override
			public void onSuccess(InvitationCodeGroupVo vo) {
				// A null result does nothing: no report is sent, the screen stays open and the
				// button stays enabled.
				if (vo != null) {
					reportInvitationClick("use");
					ServiceRegistry.getInstance().get(LessonNavigator.class).openGroup(InvitationCodeActivity.this, vo.getGroupId());
					finish();
				}
			}

			@Override
			public void onFailure(Integer errorCode, String errorMessage) {
				// A null error code returns before any UI change or report, so the button stays
				// enabled.
				if (errorCode == null) {
					return;
				}
				// A resolved message both relabels the disabled button and is toasted; if
				// resolution yields nothing, only the raw error message is toasted and the label
				// is unchanged.
				String errorMsg = ErrorMessageResolver.resolveMessage(InvitationCodeActivity.this, "ralnotor", errorCode, errorMessage);
				enterGroupButton.setEnabled(false);
				if (!TextUtils.isEmpty(errorMsg)) {
					enterGroupButton.setText(errorMsg);
					ToastUtils.showToast(InvitationCodeActivity.this, errorMsg);
				} else {
					ToastUtils.showToast(InvitationCodeActivity.this, errorMessage);
				}
				String status = "";
				// For example, -44508 reports status "full"; an unlisted code falls to default and
				// the report is still sent with status "".
				switch (errorCode) {
					case noneCode:
						status = "none";
						break;
					case fullCode:
						status = "full";
						break;
					case otherUsedCode:
						status = "other_used";
						break;
					case expiredCode:
						status = "expired";
						break;
					default:
						break;
				}
				reportInvitationClick(status);
			}
		});
	}

	/**
	 * Back finishes the screen and consumes the event; other keys keep default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends the join-button event with the code and a status; called with "use" on success and
	 * with the mapped status on failure.
	 */
	private void reportInvitationClick(String status) {
		BIReportBuilder.create().initEvent(this, "invitebutton_click").addParam("information", invitationCodeInfo.getInvitationCode()).addParam("status", status).sendEvent();
	}

    /**
     * Static entry that runs the activity's own onCreate with the given state; the join point is
     * not read.
     */
    public static void onCreateAdvice(InvitationCodeActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Sets the layout on target; the activity and join point arguments are not read.
     */
    public static void setContentViewAdvice(InvitationCodeActivity activity, InvitationCodeActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
