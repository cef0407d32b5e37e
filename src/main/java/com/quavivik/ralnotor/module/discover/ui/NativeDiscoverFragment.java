/*
 * Hosts a web page for discovery content: its view embeds a child web fragment that loads the
 * configured discover address, and the fragment observes a wallet config subject. Each
 * notification, unless the fragment is destroyed, posts checkGuideEvaluate to the UI thread, which
 * may open the evaluation screen. The observer is added in onCreateView and removed in onDestroy.
 * A small map from id to view caches lookups and is emptied in onDestroyView.
 */
package com.quavivik.ralnotor.module.discover.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.model.business.AppEvaluationInfo;
import com.quavivik.ralnotor.module.main.ui.AppEvaluationActivity;
import com.quavivik.ralnotor.uikit.AbstractFragment;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import app.core.AppDataCache;
import app.core.PreferenceStore;
import app.core.ServiceLocator;
import app.core.TimeFormatter;
import app.core.VerticalAppConfigHolder;

public final class NativeDiscoverFragment extends AbstractFragment implements Observer {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater == null ? null : inflater.inflate(R.layout.frag_web_discover, container, false);
        X5HJWebViewFragment fragment = X5HJWebViewFragment.newInstance(VerticalAppConfigHolder.INSTANCE.getConfig().getDiscoverUrl(), new CoreWebBrowserJSEvent());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the replace run even after the host's state has been saved,
        // but the change can be lost if that state is later restored.
        ft.replace(R.id.web_container,fragment).
                commitAllowingStateLoss() ;
        // Added each time the view is created but deleted only in onDestroy, so notifications can
        // still arrive while the view is torn down. update therefore first checks whether the
        // fragment is destroyed.
        ServiceLocator.getInstance().getWalletRepository().getConfigSubject().addObserver(this);
        return view;
    }

    public void refreshDiscoveryContentByInterest() {
    }

    public void setHint(String string) {
    }

    public void searchEnd() {
    }

    @Override
    public void update(Observable observable, Object o) {
        // A destroyed fragment ignores the notification. A fragment with no activity drops it too,
        // because the check below has to run on that activity's UI thread.
        if (isFragmentDestroyed()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    checkGuideEvaluate(NativeDiscoverFragment.this);
                }
            });
        }
    }

    /**
     * Opens the evaluation screen only when all of these hold: the info exists and isn't marked
     * no-open, the four-star flag is set, three months have passed since the stored guide time,
     * data isn't ready, and the fragment is added. The flag is cleared first, so the prompt shows
     * once per setting. The discover home that the main screen shows asks it too.
     */
    public static void checkGuideEvaluate(android.support.v4.app.Fragment fragment) {
        AppEvaluationInfo appEvaluationInfo = AppDataCache.getInstance().getAppEvaluationInfo();
        if (appEvaluationInfo != null && !appEvaluationInfo.isNoOpen()) {
            if (PreferenceStore.getInstance().hasEvaluatedAboveFourStar() && hasEvaluateAboveThreeMonth()) {
                if (!AppDataCache.getInstance().isDataReady() && fragment.isAdded()) {
                    PreferenceStore.getInstance().setHasEvaluatedAboveFourStar(false);
                    AppEvaluationActivity.startEvaluation((Activity) fragment.getActivity());
                }
            }
        }
    }

    private static boolean hasEvaluateAboveThreeMonth() {
        PreferenceStore sPUtils = PreferenceStore.getInstance() ;
        long l = sPUtils.getGuideEvaluateTime();
        // Passes the current time and the stored guide time to TimeFormatter.isOverThreeMonths,
        // which decides what counts as three months.
        return TimeFormatter.isOverThreeMonths(System.currentTimeMillis(), l);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addObserver in onCreateView, so the subject no longer refers to this
        // fragment once it is destroyed.
        ServiceLocator.getInstance().getWalletRepository().getConfigSubject().deleteObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // helper functions
    private HashMap viewCache;

    /**
     * Builds the map lazily, keyed by boxed ids. On a miss it searches the fragment's root view
     * and stores the result even when it is null. Because get returns null both for a stored null
     * and for an absent key, an id that was not found is searched again on the next call. Returns
     * null when there is no view.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View) viewCache.get(id);
        if (cachedView == null) {
            View view = getView();
            if (view == null) return null;
            cachedView = view.findViewById(id);
            viewCache.put(id, cachedView);
        }
        return cachedView;
    }

    /**
     * Called from onDestroyView so views from an old view tree are never handed out after the view
     * is recreated. The map object itself is kept for reuse.
     */
    public void clearViewCache() {
        if (viewCache == null) {
            return;
        }
        viewCache.clear();
    }

};
