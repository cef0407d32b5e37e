/*
 * Hosts a rating page for one piece of content inside a panel with a close button. newInstance
 * stores the business type, content id and visibility in the arguments. onViewCreated wires the
 * close button to the listener given to setCloseListener, then adds a RatingPageFragment built
 * from those arguments to a child container.
 */
package com.quavivik.ralnotor.content.ui.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.hsrating.page.RatingPageFragment;

public class ContentEvaluateFragment extends AbstractFragment {
    /**
     * Argument keys read back in addRatingFragment; they must match the keys written in
     * newInstance.
     */
    public static final String KEY_BUSINESS_TYPE = "businessType";
    public static final String KEY_CONTENT_ID = "contentID";
    public static final String KEY_VISIBLE = "visible";

    public interface CloseListener {
        void onClose();
    }

    /**
     * Optional; while it is null, close taps do nothing.
     */
    private CloseListener closeListener;

    public static ContentEvaluateFragment newInstance(int businessType, String contentId, boolean visible) {
        ContentEvaluateFragment fragment = new ContentEvaluateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BUSINESS_TYPE, businessType);
        bundle.putString(KEY_CONTENT_ID, contentId);
        bundle.putBoolean(KEY_VISIBLE, visible);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cc_content_fragment_evaluate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.content_evaluate_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        // Runs after the view exists, because the child fragment needs the container inside it.
        addRatingFragment();
    }

    private void addRatingFragment() {
        // Without arguments nothing is added; missing values fall back to business type 0 and not
        // visible.
        if (getArguments() != null) {
            int businessType = getArguments().getInt(KEY_BUSINESS_TYPE, 0);
            String contentID = getArguments().getString(KEY_CONTENT_ID);
            boolean visible = getArguments().getBoolean(KEY_VISIBLE, false);
            RatingPageFragment ratingPageFragment = RatingPageFragment.newInstance(businessType, contentID, visible);
            FragmentManager fm = getChildFragmentManager();
            // Adds the child only when the container is empty, so a recreated view whose child
            // manager already restored a RatingPageFragment does not get a second one;
            // commitAllowingStateLoss lets the add go ahead even after state has been saved.
            if (fm != null && fm.findFragmentById(R.id.content_evaluate_fragment_container) == null) {
                fm.beginTransaction()
                        .add(R.id.content_evaluate_fragment_container, ratingPageFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
