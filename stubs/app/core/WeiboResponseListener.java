// Stand-in for the Weibo share SDK (not served): the result of a share.
package app.core;

public interface WeiboResponseListener {

    void onSuccess();

    void onFail();

    void onCancel();
}
