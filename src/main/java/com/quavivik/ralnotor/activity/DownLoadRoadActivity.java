/*
 * Lets the user choose one of three download roads, stored in PreferenceStore as index 0, 1 or 2.
 * onCreate goes through PermissionAspect with the same closure pattern as DownLoadPathActivity.
 * onCreateBody calls the base onCreate, sets the layout through FingerRootViewAspect, binds the
 * three rows and highlights the saved one. Tapping a row saves its index, returns
 * RESULT_ROAD_CHANGED and closes, while back closes without a result.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import app.core.ActivityTransitions;
import app.core.DownLoadRoadActivityActivityCall;
import app.core.DownLoadRoadActivityBundleCall;
import app.core.PermissionAspect;
import app.core.PreferenceStore;
import app.core.ValueConverter;

public class DownLoadRoadActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Row n stores index n minus one: setting_rl_road_1 maps to ROAD_INDEX_0, setting_rl_road_2 to
     * ROAD_INDEX_1 and setting_rl_road_3 to ROAD_INDEX_2.
     */
    public static final int ROAD_INDEX_1 = 1;
    /**
     * Differs from DownLoadPathActivity's RESULT_LOCATION_CHANGED (10002), so a caller receiving
     * either code can tell which setting changed.
     */
    public static final int RESULT_ROAD_CHANGED = 10001;
    public static final int ROAD_INDEX_0 = 0;
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart setContentViewJoinPoint = null;
    public static final int ROAD_INDEX_2 = 2;
    private ImageView backButton;
    private RelativeLayout roadLayout1, roadLayout2, roadLayout3;
    private TextView titleText, roadText1, roadText2, roadText3;
    private ImageView searchButton, roadImage1, roadImage2, roadImage3;

    static {
        // Runs at class load, so both StaticPart fields exist before any onCreate uses them.
        initStaticParts();
    }

    // Join point descriptions for the woven setContentView call and onCreate execution.
    private static void initStaticParts() {
        Factory factory = new Factory("DownLoadRoadActivity.java", DownLoadRoadActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.activity.DownLoadRoadActivity", "int", "layoutResID", "", "void"), 56);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.quavivik.ralnotor.activity.DownLoadRoadActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 55);
    }

    // Body of onCreate, run by the aspect through its closure.
    public static final void onCreateBody(DownLoadRoadActivity downLoadRoadActivity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        // The base onCreate runs first, then the layout is set through the aspect. Views are
        // looked up only after that, because findViewById needs the layout in place.
        downLoadRoadActivity.superOnCreate(savedInstanceState);
        JoinPoint makeJoinPoint = Factory.makeJP(setContentViewJoinPoint, downLoadRoadActivity, downLoadRoadActivity, ValueConverter.box(R.layout.activity_download_road));
        FingerRootViewAspect aspectOf = FingerRootViewAspect.aspectOf();
        DownLoadRoadActivityActivityCall downLoadRoadActivityActivityCall = new DownLoadRoadActivityActivityCall(new Object[]{downLoadRoadActivity, downLoadRoadActivity, ValueConverter.box(R.layout.activity_download_road), makeJoinPoint});
        aspectOf.adviceActivityContentView(downLoadRoadActivityActivityCall.linkClosureAndJoinPoint(4112));
        downLoadRoadActivity.initViews();
        // Must follow initViews, because it writes to the row text and image fields that initViews
        // fills.
        downLoadRoadActivity.updateRoadSelection();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The activity, the bundle and the onCreate join point are packed in the order
            // onCreateBody takes them and passed to PermissionAspect.onActivityCreate.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new DownLoadRoadActivityBundleCall(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked and unchecked throwables from the aspect both propagate unchanged.
            throw rethrow(throwable);
        }
    }

    // Body of the woven setContentView call.
    public static final void setContentViewBody(DownLoadRoadActivity outerThis, DownLoadRoadActivity target, int layoutResId, JoinPoint joinPoint) {
        target.setContentView(layoutResId);
    }

    private void initViews() {
        // Each of the three rows has a label and a check image. The whole RelativeLayout, not the
        // label, is registered as the click target.
        this.backButton = (ImageView) findViewById(R.id.image_back);
        this.searchButton = (ImageView) findViewById(R.id.search);
        this.titleText = (TextView) findViewById(R.id.actionbar_title);
        this.roadLayout1 = (RelativeLayout) findViewById(R.id.setting_rl_road_1);
        this.roadText1 = (TextView) findViewById(R.id.setting_text_1);
        this.roadImage1 = (ImageView) findViewById(R.id.setting_image_1);
        this.roadLayout2 = (RelativeLayout) findViewById(R.id.setting_rl_road_2);
        this.roadText2 = (TextView) findViewById(R.id.setting_text_2);
        this.roadImage2 = (ImageView) findViewById(R.id.setting_image_2);
        this.roadLayout3 = (RelativeLayout) findViewById(R.id.setting_rl_road_3);
        this.roadText3 = (TextView) findViewById(R.id.setting_text_3);
        this.roadImage3 = (ImageView) findViewById(R.id.setting_image_3);
        this.titleText.setText(getString(R.string.setting_road_choice));
        this.backButton.setVisibility(View.VISIBLE);
        this.searchButton.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        this.roadLayout1.setOnClickListener(this);
        this.roadLayout2.setOnClickListener(this);
        this.roadLayout3.setOnClickListener(this);
    }

    /**
     * Reads the saved road once per row and paints each row on its own terms: the matching row
     * gets app_color text and a visible check, and the others get feed_normal text and a GONE
     * check. With a saved value of 1, only row 2 is highlighted, and a value outside 0 to 2
     * highlights none.
     */
    private void updateRoadSelection() {
        if (PreferenceStore.getInstance().getRoadSet() == ROAD_INDEX_0) {
            this.roadText1.setTextColor(getResources().getColor(R.color.app_color));
            // Only the selected row's check image takes space.
            this.roadImage1.setVisibility(View.VISIBLE);
        } else {
            this.roadText1.setTextColor(getResources().getColor(R.color.feed_normal));
            this.roadImage1.setVisibility(View.GONE);
        }
        if (PreferenceStore.getInstance().getRoadSet() == ROAD_INDEX_1) {
            this.roadText2.setTextColor(getResources().getColor(R.color.app_color));
            this.roadImage2.setVisibility(View.VISIBLE);
        } else {
            this.roadText2.setTextColor(getResources().getColor(R.color.feed_normal));
            this.roadImage2.setVisibility(View.GONE);
        }
        if (PreferenceStore.getInstance().getRoadSet() == ROAD_INDEX_2) {
            this.roadText3.setTextColor(getResources().getColor(R.color.app_color));
            this.roadImage3.setVisibility(View.VISIBLE);
            // Returning here skips the two lines below, which act as row 3's else branch.
            return;
        }
        this.roadText3.setTextColor(getResources().getColor(R.color.feed_normal));
        this.roadImage3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            // Back sets no result, so the caller sees Android's default RESULT_CANCELED.
            case R.id.image_back:
                finish();
                ActivityTransitions.exitToRightAnim(this);
                return;
            case R.id.setting_rl_road_1:
                // Each row stores its road, reports RESULT_ROAD_CHANGED and closes at
                // once, so the highlight is not redrawn after a click.
                PreferenceStore.getInstance().setRoadSet(ROAD_INDEX_0);
                setResult(RESULT_ROAD_CHANGED);
                finish();
                ActivityTransitions.exitToRightAnim(this);
                return;
            case R.id.setting_rl_road_2:
                PreferenceStore.getInstance().setRoadSet(ROAD_INDEX_1);
                setResult(RESULT_ROAD_CHANGED);
                finish();
                ActivityTransitions.exitToRightAnim(this);
                return;
            case R.id.setting_rl_road_3:
                PreferenceStore.getInstance().setRoadSet(ROAD_INDEX_2);
                setResult(RESULT_ROAD_CHANGED);
                finish();
                ActivityTransitions.exitToRightAnim(this);
                return;
            default:
                return;
        }
    }

    /**
     * Rethrows any Throwable unchanged through an unchecked cast. The return type only lets the
     * caller write it as a throw statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody call the base onCreate, which it cannot reach through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
