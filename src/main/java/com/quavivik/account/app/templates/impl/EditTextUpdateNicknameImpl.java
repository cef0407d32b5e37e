/*
 * Handles the OK button of the shared text-editing screen when that screen changes the nickname.
 * It logs a "nickname_show" event and checks the trimmed input locally, then sends it through
 * AccountAPI.updateNickName. If the response reports a successful nickname status, the cached user
 * info takes the new nickname and the screen closes with RESULT_OK. Otherwise a toast shows the
 * server's message, or a fixed failure text when the request itself fails without one.
 */
package com.quavivik.account.app.templates.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.AccountBIHelper;
import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.model.PutUserInfoResult;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.app.templates.EditTextUpdateClickImplFactory;

import app.core.NetworkUtils3;
import app.core.ToastUtil;

public class EditTextUpdateNicknameImpl extends EditTextUpdateClickImplFactory.EditTextUpdateOnClickedAbstract {
    public EditTextUpdateNicknameImpl(EditTextUpdateActivity context) {
        super(context);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.button_ok) {
            // The event is logged on every OK press, before any check, so empty or invalid
            // attempts are counted too.
            AccountBIHelper.getInstance().buildEvent(context, "nickname_show").commit();
            final String nickname = context.getEditText().getText().toString().trim();
            if (TextUtils.isEmpty(nickname)) {
                ToastUtil.show(context, context.getResources().getString(R.string.username_empty));
                context.getEditText().requestFocus();
            } else if (!NetworkUtils3.isNetworkAvailable(context)) {
                ToastUtil.show(context, context.getResources().getString(R.string.networkIsUnavailable));
            } else if (AccountUtils.isValidUserName(context, nickname)) {
                AccountAPI.updateNickName(nickname, new AccountApiCallBack<PutUserInfoResult>(context) {
                    @Override
                    public void onRequestSuccess(PutUserInfoResult putUserInfoResult, int httpCode) {
                        if (putUserInfoResult.getData().getNickNameStatus().isSuccess()) {
                            AccountBIHelper.getInstance().buildEvent(context, "nickname_change").commit();
                            ToastUtil.show(context, "更名成功");
                            // The value written is the trimmed nickname captured when OK was
                            // pressed, not a fresh read of the field.
                            AccountManager.instance().getUserInfo().setNickName(nickname);
                            // RESULT_OK tells the launching screen that the nickname changed
                            // before this one finishes.
                            context.setResult(Activity.RESULT_OK);
                            context.finish();
                        } else {
                            // A null anywhere in this result chain is caught and only printed, so
                            // the user then sees no toast at all.
                            try {
                                ToastUtil.show(context, putUserInfoResult.getData().getNickNameStatus().getMessage());
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public boolean onRequestFail(PutUserInfoResult putUserInfoResult, int httpCode) {
                        // The base failure handling runs first, and the fixed failure toast is
                        // added only when the result carries no message.
                        super.onRequestFail(putUserInfoResult, httpCode);
                        AccountBIHelper.getInstance().buildEvent(context, "nickname_change_fail").commit();
                        if (TextUtils.isEmpty(putUserInfoResult.getMessage())) {
                            ToastUtil.show(context, "更名失败");
                        }
                        return true;
                    }
                });
            }
        }
    }
}
