/*
 * Callback base for account requests that shows a loading dialog while a call is running and turns
 * a failed call into one toast message. Start shows the dialog in the given context, finish and
 * fail both dismiss it, and a failure picks its message from network state, then the HTTP status,
 * then the body's code.
 */
package com.quavivik.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.AccountRunTime;
import com.quavivik.account.R;
import com.quavivik.account.view.LoginLoadingDialog;

import app.core.HJAPICallback;
import app.core.NetworkUtils3;
import app.core.ToastUtil;

public abstract class AccountApiCallBack<Data extends BaseAccountModel> extends
        HJAPICallback<Data> {

    public AccountApiCallBack(Context ctx) {
        mContext = ctx;
    }

    protected Context mContext;

    @Override
    public void onRequestStart() {
        LoginLoadingDialog.Instance().show(mContext);
    }

    @Override
    public void onRequestFinish() {
        LoginLoadingDialog.Instance().dismiss();
    }

    @Override
    public boolean onRequestFail(Data data, int statusCode) {
        Context ctx = AccountRunTime.instance().getContext();

        // data must be non-null here, since its code is read before any branch.
        int statu = data.getCode();

        // Checked first: with no network, the no-network text is shown whatever the status or
        // code.
        if (!NetworkUtils3.isNetworkAvailable(ctx)) {
            ToastUtil.showToast(ctx, R.string.account_code_no_network);

        } else if (statusCode == 400) {
            ToastUtil.showToast(ctx, R.string.account_code_token_error);

        } else if (statu == -8193) {
            ToastUtil.showToast(ctx, R.string.account_code_access_deny);

        } else if (statu == -8196) {
            ToastUtil.showToast(ctx, R.string.account_code_anonymous_user_disallowed);

        } else if (statu == -8194) {
            ToastUtil.showToast(ctx, R.string.account_code_exceed_quota);

        } else if (statu == 50000) {
            ToastUtil.showToast(ctx, R.string.account_code_invalid_access_token);

        } else if (statu == -8197) {
            ToastUtil.showToast(ctx, R.string.account_code_no_active);

        } else if (statu == -1) {
            ToastUtil.showToast(ctx, R.string.account_code_unknown_error);

        } else {
            // Unmapped codes show the server's message, or the no-network text when that message
            // is null or empty.
            String message = data.getMessage();
            if (TextUtils.isEmpty(message)) {
                ToastUtil.showToast(ctx, R.string.account_code_no_network);

            } else {
                ToastUtil.showToast(ctx, message);
            }
        }
        LoginLoadingDialog.Instance().dismiss();
        // Always returns false, after dismissing the dialog.
        return false;
    }

    /**
     * Only the body code 50000 counts; statusCode is not used.
     */
    protected boolean isTokenInValid(Data data, int statusCode) {
        return data.getCode() == 50000;
    }

}
