/*
 * Base callback for remote calls that sends each response either to onDataReceived or down one
 * error path. onSuccess hands the data to handleSuccess, which routes null data and nonzero status
 * codes back into onFailure. onFailure first offers the error to the subclass through
 * onErrorIntercepted and, if it is not handled, shows a toast. getErrorMessage builds the toast
 * text from string resources of the application held by AppConfig6.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.http.model.BaseResponseData;

public abstract class RemoteServiceCallback<T extends BaseResponseData> implements ServiceCallBack<T> {
    /**
     * Local error codes; successCode 0 is also the status a response must carry for handleSuccess
     * to treat it as success.
     */
    protected final int networkErrorCode = -1;
    protected final int parserErrorCode = -2;
    protected final int unknownErrorCode = -3;
    protected final int successCode = 0;

    @Override
    public void onSuccess(T data) {
        handleSuccess(data);
    }

    @Override
    public void onFailure(Integer code, String message) {
        Logger.log("RemoteServiceCallback", "onFailure code: " + code + " message: " + message);
        // A null code reaches the interceptor as unknownErrorCode (-3), while getErrorMessage
        // still gets the original null and so also picks the unknown-error string.
        int errorCode = this.unknownErrorCode;
        if (code != null) {
            errorCode = code.intValue();
        }
        if (!onErrorIntercepted(errorCode, message)) {
            showToast(getErrorMessage(code, message));
        }
    }

    public abstract void onDataReceived(T data);

    /**
     * Returns true when the error has been handled and no toast should be shown.
     */
    public abstract boolean onErrorIntercepted(int code, String message);

    /**
     * Example: data with code 0 goes to onDataReceived; code 401 goes to onFailure(401, its
     * message); null goes to onFailure(-2, "parser error"). Parse failures thus share the same
     * interception and toast path as server errors.
     */
    public void handleSuccess(T data) {
        if (data == null) {
            Logger.log("RemoteServiceCallback", "onSuccess but result error maybe parser error");
            onFailure(Integer.valueOf(this.parserErrorCode), "parser error");
        } else if (data.getCode() != this.successCode) {
            Logger.log("RemoteServiceCallback", "onSuccess but status error code: " + data.getCode() + " message: " + data.getMessage());
            onFailure(Integer.valueOf(data.getCode()), data.getMessage());
        } else {
            Logger.log("RemoteServiceCallback", "onSuccess result: " + data);
            onDataReceived(data);
        }
    }

    private final String getErrorMessage(Integer code, String message) {
        Context application = AppConfig6.getInstance().getApplication();
        // Without an application context no resource can be loaded, so the raw message is
        // returned.
        if (application == null) {
            return message;
        }
        // Only codes other than null, 0 and -3 get a specific text: -1 maps to the network tip,
        // and any other value, such as -2 or a server status, is resolved by ErrorMessageResolver
        // under the given prefix. Everything else falls through to the generic unknown-error
        // string.
        if (code != null && code.intValue() != this.successCode && code.intValue() != this.unknownErrorCode) {
            if (code.intValue() == this.networkErrorCode) {
                return application.getResources().getString(R.string.cc_group_space_network_error_tip);
            }
            return ErrorMessageResolver.resolveMessage(application, "cc_group_space_web", code, message);
        }
        return application.getResources().getString(R.string.cc_group_space_network_error_tip_unknown);
    }

    private final void showToast(String message) {
        Application application = AppConfig6.getInstance().getApplication();
        // With no application context the message is dropped and no toast appears.
        if (application == null) {
            return;
        }
        ToastUtils.show(application, message);
    }
}
