/*
 * Lets the signed-in user edit their card (nickname) in one group and keeps the text within
 * MAX_NICK_NAME_LENGTH as counted by PinyinUtil.countLength. Tapping Done checks the network,
 * sends the trimmed text to a legality check and, if it passes, to setGroupUserNickName. On
 * success the screen finishes with RESULT_OK and the name under "groupNickName". Back closes at
 * once when nothing changed; otherwise a confirm dialog offers to discard. While open it also
 * finishes when a Close notice arrives for the group, or with result code 3 when a cleanup finds
 * the user logged out. These listeners are registered in onCreate and removed in onDestroy.
 */
package com.quavivik.ralnotor.group.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.aspectj.lang.JoinPoint;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.pb.legality.PacketLegality;

import app.core.AccountLoginManager;
import app.core.ConfirmListener;
import app.core.DialogHelper;
import app.core.ListenerManager;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.ObserverWrappers;
import app.core.PinyinUtil;
import app.core.PrioritizedCleanupListener;
import app.core.ResultCallback;
import app.core.SuccessCallback;
import app.core.ResultListener;
import app.core.ServiceLocator;
import app.core.ToastUtils;

public class GroupUserCardActivity extends AbstractActivity implements View.OnClickListener {

	/**
	 * Measured in PinyinUtil.countLength units, which need not equal the character count.
	 */
	public static final int MAX_NICK_NAME_LENGTH = 12;
	private ImageView backButton;
	private TextView titleView;
	private EditText cardContentEdit;
	private TextView confirmButton;
	private String originalCard;
	private long groupId;
	/**
	 * Holds the discard-confirmation dialog so it can be dismissed before a new one is shown and
	 * when the activity is destroyed.
	 */
	private Dialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_group_activity_user_card);
		// Order matters: initData writes into views that initViews looks up, and registerListeners
		// needs the groupId that initData reads.
		initViews();
		initData();
		registerListeners();
	}

	/** The body of onCreate, as the onCreate closure (GroupUserCardBundleInvoker) runs it. */
	public static void onCreateWithAspect(GroupUserCardActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
		activity.onCreate(savedInstanceState);
	}

	/** The target of the advised setContentView call (GroupUserCardInvoker). */
	public static void setContentViewCall(GroupUserCardActivity caller, GroupUserCardActivity target, int layoutResID, JoinPoint joinPoint) {
		target.setContentView(layoutResID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterListeners();
		if(null != dialog) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void initViews() {
		backButton = (ImageView)findViewById(R.id.image_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.actionbar_title);
		confirmButton = (TextView)findViewById(R.id.text_header);
		confirmButton.setText(R.string.cc_pubres_action_done);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);
		((ImageView) findViewById(R.id.search)).setVisibility(View.GONE);
		cardContentEdit = (EditText) findViewById(R.id.et_card_content);
		cardContentEdit.addTextChangedListener(new TextWatcher() {
			private int cursorPosition;

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Drop characters before the cursor until the card fits the length limit
				cursorPosition = cardContentEdit.getSelectionStart();
				// Detached while editing, because setText below would otherwise call
				// afterTextChanged again from inside itself; it is added back at the end.
				cardContentEdit.removeTextChangedListener(this);
				// Each pass deletes the character just before the cursor. When the cursor is at
				// position 0, nothing is removed even if the text is still too long, so text after
				// the cursor is never trimmed here.
				while (PinyinUtil.countLength((CharSequence) s.toString()) > MAX_NICK_NAME_LENGTH
						&& cursorPosition >= 1) {
					s.delete(cursorPosition - 1, cursorPosition);
					cursorPosition--;
					// setText resets the cursor, so the reduced position is set again right after
					// it.
					cardContentEdit.setText(s);
					cardContentEdit.setSelection(cursorPosition);
				}
				cardContentEdit.addTextChangedListener(this);
			}
		});
	}

	private void initData() {
		// Needs the launch Intent to have extras; the card may be absent, leaving originalCard
		// null and the edit box empty.
		groupId=getIntent().getExtras().getLong("extra_group_id");
		originalCard = getIntent().getExtras().getString("extra_group_user_card");
		cardContentEdit.setText(originalCard);
		if(!TextUtils.isEmpty(originalCard)){
			// Places the cursor after the existing card, so deletions from the length limit start
			// at its end.
			cardContentEdit.setSelection(originalCard.length());
		}
		titleView.setText(R.string.cc_group_edit_user_group_card_text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.image_back) {
			handleBackClick();
		} else if (id == R.id.text_header) {
			submitCard();
		}
	}

	private void submitCard() {
		// When offline, only a toast is shown and no request is sent.
		if(!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.makeText(this,getString(R.string.cc_pubres_load_net_error),Toast.LENGTH_SHORT).show();
			return;
		}
		// Trimmed text is what gets both checked and saved.
		checkSensitiveWords(cardContentEdit.getText().toString().trim());

	}

	private void checkSensitiveWords(final String nickName){
		long userId = AccountLoginManager.getInstance().getUserId();
		// On a pass the name goes straight to updateGroupNickName; a failure with code 1 shows the
		// sensitive-word toast, and any other code shows the generic network error.
		ServiceLocator.getInstance().getRefundRepository().checkLegality((int) userId, nickName, PacketLegality.BussinessType.BUSSINESS_TYPE_GROUP_CARD, ObserverWrappers.adaptResultListener(new ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer data) {
				Logger.debug("checkSensitiveWordsForGroupNickName pass");
				updateGroupNickName(nickName);
			}

			@Override
			public void onFailure(Integer code, String desc) {
				Logger.debug("checkSensitiveWordsForGroupNickName failure");
				if (code == 1) {
					ToastUtils.makeText(GroupUserCardActivity.this, getResources().getString(R.string.cc_group_sensitive_word), Toast.LENGTH_SHORT).show();
				} else {
					ToastUtils.makeText(GroupUserCardActivity.this, getResources().getString(R.string.cc_pubres_network_error_tip), Toast.LENGTH_SHORT).show();
				}
			}
		}));
	}

	private void updateGroupNickName(final String nickName){
		long userId = AccountLoginManager.getInstance().getUserId();
		ServiceLocator.getInstance().getDeviceRepository().setGroupUserNickName(groupId, userId, nickName, ObserverWrappers.adaptResultListener(new ResultListener<Integer>() {
			@Override
			public void onSuccess(Integer data) {
				Logger.debug("setGroupUserGnick success");
				Intent intent = new Intent();
				// The returned "groupNickName" is the submitted argument, not read again from the
				// edit box.
				intent.putExtra("groupNickName", nickName);
				// The caller gets the submitted name back under "groupNickName".
				setResult(Activity.RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(Integer code, String desc) {
				Logger.debug("setGroupUserGnick failure");
				ToastUtils.makeText(GroupUserCardActivity.this, getResources().getString(R.string.cc_pubres_network_error_tip), Toast.LENGTH_SHORT).show();
			}
		}));
	}

	private void handleBackClick() {
		// No prompt when the trimmed text equals the original, or when it is empty and no card was
		// passed. For example, original "abc" with text " abc " closes at once, while original
		// null with text "x" shows the dialog.
		if(cardContentEdit.getText().toString().trim().equals(originalCard) ||
				(TextUtils.isEmpty(cardContentEdit.getText().toString().trim())&&null==originalCard)) {
			finish();
		} else {
			// Clears any dialog still showing before a new one replaces the field.
			dismissDialog();
			dialog = DialogHelper.showConfirmDialog(this, getString(R.string.cc_group_cancel_user_card_info),
					getString(R.string.cc_group_keep_edit_action), getString(R.string.cc_group_abandon_action), new ConfirmListener() {
						// Confirm only closes the dialog so editing continues; cancel finishes
						// without saving.
						@Override
						public void onConfirm() {
							dismissDialog();
						}

						@Override
						public void onCancel() {
							finish();
						}
					});
		}
	}

	private void dismissDialog() {
		// A dialog that is no longer showing stays referenced here; onDestroy still dismisses and
		// clears it.
		if(dialog!=null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void registerListeners() {
		// Keyed by groupId; a notice of type Close finishes the screen. The content is cast to
		// GroupNotifyInfo without a check.
		ServiceLocator.getInstance().getWalletRepository().setGroupCallback(groupId, new SuccessCallback() {
			@Override
			public void onSuccess(Object content) {
				GroupNotifyInfo groupNotifyInfo = (GroupNotifyInfo) content;
				onGroupNotify(groupNotifyInfo);
			}

			public void onGroupNotify(GroupNotifyInfo groupNotifyInfo) {
				if (groupNotifyInfo.getNotifyType() == GroupNotifyInfo.NotifyType.Close) {
					finish();
				}
			}
		});

		ListenerManager.getInstance().addCleanupListener(loginStateListener);
	}

	private void unregisterListeners() {
		// Removed under the same groupId it was registered with in registerListeners.
		ServiceLocator.getInstance().getWalletRepository().removeGroupCallback(groupId);

		ListenerManager.getInstance().removeCleanupListener(loginStateListener);
	}

	/**
	 * Registered at LOWEST priority. On cleanup it finishes only if the user is no longer logged
	 * in, and returns result code 3 so the caller can tell this apart from RESULT_OK.
	 */
	private PrioritizedCleanupListener loginStateListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
		@Override
		public void onCleanup() {
			if(!AccountLoginManager.getInstance().isLoggedIn()) {
				Intent intent = new Intent();
				setResult(3, intent);
				finish();
			}
		}
	};
}
