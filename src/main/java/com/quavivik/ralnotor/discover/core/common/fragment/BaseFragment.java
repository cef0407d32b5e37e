package com.quavivik.ralnotor.discover.core.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the discover module's fragments. It tells answers that arrive late whether the view, or the whole
 * fragment, is already gone, so that they touch no view of a destroyed screen.
 */
public class BaseFragment extends Fragment {

    private boolean destroy;
    private boolean viewDestroyed = true;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroy = true;
        super.onDestroy();
    }

    public boolean isDestroy() {
        return destroy;
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    /** Whether an answer arriving now must be dropped: the view is gone or the fragment left its activity. */
    public boolean isFragmentInvalid() {
        return viewDestroyed || getActivity() == null;
    }
}
