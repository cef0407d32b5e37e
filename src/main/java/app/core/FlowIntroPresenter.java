/*
 * Builds full-screen, non-focusable overlay window parameters for the intro and hands them to the
 * bound view. The constructor binds presenter and view both ways, so the view can call back.
 * createFlowIntro must run before any read of wmParams. destroyFlowIntro simply delegates teardown
 * to the view.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

public final class FlowIntroPresenter implements FlowIntroContract.IntroPresenter {
    /**
     * Set only by createFlowIntro; it stays null until the first create call.
     */
    private WindowManager.LayoutParams wmParams;
    private final FlowIntroContract.IntroView flowIntroView;

    @Override
    public void createFlowIntro(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Each call starts from fresh parameters, so settings from an earlier intro never carry
        // over.
        this.wmParams = new WindowManager.LayoutParams();
        // SDK 19 through 24 inclusive use TYPE_TOAST. All other levels use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            WindowManager.LayoutParams params = this.wmParams;
            // wmParams was assigned just above, so this guard passes; it throws only if the field
            // were still null.
            if (params == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wmParams");
            }

            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            WindowManager.LayoutParams params = this.wmParams;
            if (params == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wmParams");
            }

            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        WindowManager.LayoutParams params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        // With FLAG_NOT_FOCUSABLE below, the overlay never takes key focus.
        params.format = PixelFormat.RGBA_8888;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        // Plain assignment replaces every default flag, leaving FLAG_NOT_FOCUSABLE as the only
        // flag set.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        // x = 0 and y = 0 place the window at the top start corner.
        params.gravity = Gravity.START | Gravity.TOP;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        params.x = 0;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        params.y = 0;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        // The intro covers the whole screen in both directions.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        FlowIntroContract.IntroView view = this.flowIntroView;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        // The view receives the finished parameters and creates the intro window with them.
        view.createIntro(params);
    }

    @Override
    public void destroyFlowIntro() {
        // Teardown belongs entirely to the view; this presenter keeps the old wmParams.
        this.flowIntroView.destroyIntro();
    }

    /**
     * No start-up work: the intro is built only on an explicit createFlowIntro call.
     */
    @Override
    public void start() {
    }

    public FlowIntroPresenter(@NotNull FlowIntroContract.IntroView flowIntroView) {
        Intrinsics.checkParameterIsNotNull(flowIntroView, "flowIntroView");
        // The field is assigned before setPresenter, so the view can call back into a fully set
        // presenter.
        this.flowIntroView = flowIntroView;
        this.flowIntroView.setPresenter(this);
    }
}
