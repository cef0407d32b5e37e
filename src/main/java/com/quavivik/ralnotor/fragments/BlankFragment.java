/*
 * Shows the frag_blank layout and nothing else; the fragment instance is retained across
 * configuration changes, and the remaining lifecycle overrides only call through to the
 * superclass.
 */
package com.quavivik.ralnotor.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;

/**
 * @desc 空白
 */
public class BlankFragment extends AbstractFragment {
    private View rootView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout parameters from the XML are not
        // resolved against a container; rootView is replaced on every view creation.
        rootView = inflater.inflate(R.layout.frag_blank, null);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained instance is kept when its activity is recreated, so onCreate does not run
        // again for it.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
