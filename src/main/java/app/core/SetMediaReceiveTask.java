/*
 * Runnable that asks the media proxy to switch between receiving all remote media data or not for
 * the current group, then only logs the outcome.
 */
package app.core;

import android.support.annotation.Nullable;

final class SetMediaReceiveTask implements Runnable {

    final boolean isAllData;

    SetMediaReceiveTask(boolean data) {
        isAllData = data;
    }

    public final void run() {
        // The group id is read when the task runs, not when it is created, so a destroy in between
        // sends 0.
        MediaServiceImpl.getMediaProxy(MediaServiceImpl.INSTANCE).queryRemoteStatus((int) MediaServiceImpl.getGroupId(MediaServiceImpl.INSTANCE), isAllData, ObserverWrappers.adaptResultListener(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onSuccess((Boolean) response);
            }

            public void onSuccess(@Nullable Boolean aBoolean) {
                // A success callback with false or null logs nothing; only TRUE is logged as
                // success.
                if (Boolean.TRUE.equals(aBoolean)) {
                    Logger.i(MediaServiceImpl.getTag(MediaServiceImpl.INSTANCE), "setMediaReceive success with isAllData" + SetMediaReceiveTask.this.isAllData);
                }
            }

            @Override
            public void onFailure(@Nullable Integer errCode, @Nullable String msg) {
                Logger.e(MediaServiceImpl.getTag(MediaServiceImpl.INSTANCE), "setMediaReceive fail with isAllData " + SetMediaReceiveTask.this.isAllData);
            }
        }));
    }
}
