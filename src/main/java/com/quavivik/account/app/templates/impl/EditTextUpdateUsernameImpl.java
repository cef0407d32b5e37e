/*
 * Changes the account's username in two server steps, with a confirmation dialog between them. On
 * OK the trimmed input is checked locally and then sent to checkUserNameValid. A valid answer
 * opens a dialog warning that the name cannot be changed afterwards. Only the confirm button calls
 * modifyUserInfo, passing the user's email and access token. On success the stored UserInfo is
 * updated through AccountManager and the screen closes; failures are reported by toasts.
 */
package com.quavivik.account.app.templates.impl;

import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.AccountManager;
import com.quavivik.account.AccountUtils;
import com.quavivik.account.R;
import com.quavivik.account.api.AccountAPI;
import com.quavivik.account.api.AccountApiCallBack;
import com.quavivik.account.api.model.CheckResult;
import com.quavivik.account.api.model.UpdateUserInfoResult;
import com.quavivik.account.api.model.UserInfo;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.account.app.templates.EditTextUpdateClickImplFactory;
import com.quavivik.account.view.CommonDialog;

import app.core.NetworkUtils3;
import app.core.ToastUtil;

public class EditTextUpdateUsernameImpl extends EditTextUpdateClickImplFactory.EditTextUpdateOnClickedAbstract {
    public EditTextUpdateUsernameImpl(EditTextUpdateActivity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_ok) {
            final String username = context.getEditText().getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtil.show(context, context.getResources().getString(R.string.username_empty));
                context.getEditText().requestFocus();
            } else if (!NetworkUtils3.isNetworkAvailable(context)) {
                ToastUtil.show(context, context.getResources().getString(R.string.networkIsUnavailable));
            } else if (AccountUtils.isValidUserName(context, username)) {
                // This first request only asks the server whether the name may be used, and it
                // changes nothing on the account.
                AccountAPI.checkUserNameValid(username, new AccountApiCallBack<CheckResult>(context) {
                    @Override
                    public void onRequestSuccess(CheckResult checkResult, int httpCode) {
                        if (checkResult.isValid()) {
                            showModifyTipDialog();
                        } else {
                            // A rejected name leaves the user on the screen so they can edit it
                            // and try again.
                            ToastUtil.show(context, context.getResources().getString(
                                    R.string.can_not_modify_username));
                        }
                    }

                    @Override
                    public boolean onRequestFail(CheckResult t, int httpCode) {
                        super.onRequestFail(t, httpCode);
                        // The default invalid-name toast is shown only when the failed result
                        // carries no message of its own.
                        if (TextUtils.isEmpty(t.getMessage())) {
                            ToastUtil.show(context, context.getString(R.string.msg_invalid_username));
                        }
                        return true;
                    }
                });
            }
        }
    }

    private void showModifyTipDialog() {
        final CommonDialog commonDialog = new CommonDialog(context);
        // The title uses the raw field text, so leading or trailing spaces show here even though
        // the name that is sent is trimmed.
        commonDialog.setTitle(context.getString(R.string.your_user_name) + context.getEditText().getEditableText().toString());
        commonDialog.setMessage(context.getString(R.string.can_not_modify_after_ok));
        // The left button only gets a title here; no listener is set, so its behaviour is
        // CommonDialog's default.
        commonDialog.setLeftButtonTitle(context.getString(R.string.think_again));
        commonDialog.setRightButton(context.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so confirm cannot be pressed
                // again on the same dialog.
                commonDialog.dismiss();
                modifyUsername();
            }
        });
        commonDialog.show();
    }

    private void modifyUsername() {
        // The field is read again here instead of reusing the checked value, so what is sent is
        // the field content at confirm time.
        final String userName = context.getEditText().getEditableText().toString().trim();
        // Network availability is checked a second time because the user may have waited at the
        // dialog.
        if (!NetworkUtils3.isNetworkAvailable(context)) {
            ToastUtil.show(context, context.getResources().getString(R.string.networkIsUnavailable));
            return;
        }
        // This same UserInfo object is changed on success and then handed back to updateUserInfo.
        final UserInfo info = AccountManager.instance().getUserInfo();
        AccountAPI.modifyUserInfo(userName, info.getEmail(), info.getAccessToken(), new AccountApiCallBack<UpdateUserInfoResult>(context) {
            @Override
            public void onRequestSuccess(UpdateUserInfoResult updateUserInfoResult, int httpCode) {
                if (updateUserInfoResult.isUpdateUserNameSuccess()) {
                    info.setUserName(userName);
                    AccountManager.instance().updateUserInfo(info);
                    ToastUtil.show(context, context.getString(R.string.msg_modify_username_success));
                    // Unlike the nickname flow, no result code is set before the screen finishes.
                    context.finish();
                } else {
                    ToastUtil.show(context, context.getString(R.string.msg_modify_username_fail));
                }
            }

            @Override
            public boolean onRequestFail(UpdateUserInfoResult updateUserInfoResult, int httpCode) {
                // This failure path does not call the base handler and always shows the fixed
                // failure text.
                ToastUtil.show(context, context.getString(R.string.msg_modify_username_fail));
                return true;
            }
        });
    }

}
