package com.quavivik.account.app.templates.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.app.templates.EditTextUpdateClickImplFactory;

import app.core.NetworkUtils3;
import app.core.ToastUtil;

/**
 * Handles the OK button of the email form: a well-formed address is sent with the cached user name
 * and token, and the local copy takes it once the server reports the change.
 */
public class EditTextUpdateEmailImpl extends EditTextUpdateClickImplFactory.EditTextUpdateOnClickedAbstract {
    public EditTextUpdateEmailImpl(EditTextUpdateActivity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.button_ok) {
            return;
        }
        final String email = context.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(email) || !AccountUtils.isValidEmail(email)) {
            ToastUtil.show(context, context.getString(R.string.input_correct_email));
            context.getEditText().requestFocus();
        } else if (!NetworkUtils3.isNetworkAvailable(context)) {
            ToastUtil.show(context, context.getResources().getString(R.string.networkIsUnavailable));
        } else {
            final UserInfo info = AccountManager.instance().getUserInfo();
            AccountAPI.modifyUserInfo(info.getUserName(), email, info.getAccessToken(), new AccountApiCallBack<UpdateUserInfoResult>(context) {
                @Override
                public void onRequestSuccess(UpdateUserInfoResult result, int httpCode) {
                    if (result.isUpdateEmailSuccess()) {
                        info.setEmail(email);
                        AccountManager.instance().updateUserInfo(info);
                        context.setResult(Activity.RESULT_OK);
                        context.finish();
                    } else {
                        ToastUtil.show(context, context.getString(R.string.msg_modify_email_fail));
                    }
                }

                @Override
                public boolean onRequestFail(UpdateUserInfoResult result, int httpCode) {
                    ToastUtil.show(context, context.getString(R.string.msg_modify_email_fail));
                    return true;
                }
            });
        }
    }
}
