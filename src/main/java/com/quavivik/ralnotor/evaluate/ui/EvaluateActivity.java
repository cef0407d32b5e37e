/*
 * Hosts the rating page. It inflates its layout, sets up a title bar that shows only a back
 * button, and places one RatingPageFragment built from the launching intent's business type,
 * content ID and visibility flag. onCreate sets the content view first, then binds the views, then
 * adds the fragment, because both later steps need the inflated layout. The shared
 * EvaluateStatusManager flag is set to false both when the views are set up and in onDestroy. Two
 * static methods forward to onCreate and setContentView for callers that hold an instance.
 */
package com.quavivik.ralnotor.evaluate.ui;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.evaluate.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.hsrating.page.RatingPageFragment;

import app.core.EvaluateStatusManager;
import app.core.KeyboardHeightAdjuster;
import app.core.StatusBarHelper;

public class EvaluateActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in addRatingFragment; a missing businessType gives 0, a missing
     * contentID gives null, and a missing visible gives false.
     */
    public static final String EXTRA_BUSINESS_TYPE = "businessType";
    
    public static final String EXTRA_CONTENT_ID = "contentID";
    
    public static final String EXTRA_VISIBLE = "visible";

    private ImageView backImageView;
    private ImageView searchImageView;
    private TextView titleTextView;

    private RatingPageFragment ratingPageFragment;
    private View rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, since findViewById returns null until a layout is set.
        setContentView(R.layout.cc_evaluate_activity_evaluate);

        initViews();

        addRatingFragment();
    }

    private void initViews() {
        backImageView = findViewById(R.id.image_back);
        searchImageView = findViewById(R.id.search);
        titleTextView = findViewById(R.id.actionbar_title);
        rootView = findViewById(R.id.root_view);

        titleTextView.setText(getString(R.string.cc_evaluate_title));
        backImageView.setVisibility(View.VISIBLE);
        searchImageView.setVisibility(View.GONE);

        backImageView.setOnClickListener(this);

        EvaluateStatusManager.getInstance().setEvaluating(false);

        // Keyboard height handling is attached to the root view only when
        // StatusBarHelper.isSdkAtLeastM() returns true.
        if (StatusBarHelper.isSdkAtLeastM()) {
            KeyboardHeightAdjuster.attach(rootView);
        }
    }

    @Override
    protected void onDestroy() {
        EvaluateStatusManager.getInstance().setEvaluating(false);
        super.onDestroy();
    }

    private void addRatingFragment() {
        // After recreation, the fragment manager has already restored the fragment into this
        // container, so adding another would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_evaluate_content) != null) {
            return;
        }
        if(getIntent() != null) {
            ratingPageFragment = RatingPageFragment.newInstance(
                    getIntent().getIntExtra(EXTRA_BUSINESS_TYPE, 0),
                    getIntent().getStringExtra(EXTRA_CONTENT_ID),
                    getIntent().getBooleanExtra(EXTRA_VISIBLE, false)
            );

            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // the add may then be lost when state is restored.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_evaluate_content, ratingPageFragment)
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back image has this listener; the search icon is hidden and unbound.
        if (id == R.id.image_back) {
            finish();
        }
    }

    /**
     * The woven form of onCreate that EvaluateActivityTask runs: the body this activity has.
     */
    public static final void onCreateAdvice(EvaluateActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven form of the setContentView call that EvaluateActivityRestoreTask runs.
     */
    public static final void advisedCallBody(EvaluateActivity activity, EvaluateActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
