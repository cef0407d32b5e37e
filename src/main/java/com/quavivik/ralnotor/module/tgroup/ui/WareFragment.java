/*
 * Base fragment for the group's content panels. It reads the group id from the arguments and owns
 * a handler that forwards messages to dispatchMessage only while the fragment is still alive and
 * attached. Pending messages are dropped when the view is destroyed, and subclasses supply
 * dispatchMessage and isInactive.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class WareFragment extends BaseLiveFragment {

    protected int groupId;
    public Type type;
    private String tag;
    protected Handler handler;
    protected ViewGroup container;

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Type getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        if (extra != null) {
            // Stored as a long in the arguments and narrowed to int; a missing key gives 0.
            groupId = (int) extra.getLong("extra_group_id");
        }
        handler = new WeakFragmentHandler(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    static class WeakFragmentHandler extends Handler {
        /**
         * Weak, so queued messages don't keep the fragment reachable; handleMessage skips messages
         * once it has been collected or detached.
         */
        private final WeakReference<WareFragment> fragmentRef;

        public WeakFragmentHandler(WareFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WareFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                fragment.dispatchMessage(msg);
            }
        }
    }

    public String getWareTag() {
        return tag;
    }

    public void setWareTag(String tag) {
        this.tag = tag;
    }

    protected void dispatchMessage(Message msg) {
    }

    public enum Type {
        relay_video, file, desktop, ppt, white_board
    }


    public abstract boolean isInactive();
}
