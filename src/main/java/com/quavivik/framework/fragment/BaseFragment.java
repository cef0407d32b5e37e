/*
 * Gives subclasses an onUserVisible callback, posted with a 100 ms delay. It is posted when the
 * visibility hint turns true while the fragment is resumed, or when the view is created while the
 * hint is already true.
 */
package com.quavivik.framework.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {
    private static final long visibleDelayMillis = 100L;
    /**
     * Created with the fragment, so the delayed callbacks run on the looper of the constructing
     * thread.
     */
    private Handler handler = new Handler();


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUserVisible();
                }
            }, visibleDelayMillis);

    }

    protected abstract void onUserVisible();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a hint set before the view existed, when setUserVisibleHint skipped the callback
        // because the fragment was not yet resumed.
        if (getUserVisibleHint()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUserVisible();
                }
            }, visibleDelayMillis);
        }

    }

}
