package app.core;

import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

public final class FlowIntroPresenter implements FlowIntroContract.IntroPresenter {
    private WindowManager.LayoutParams wmParams;
    private final FlowIntroContract.IntroView flowIntroView;

    @Override
    public void createFlowIntro(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Builds a fresh params object on every call, replacing the previous one.
        this.wmParams = new WindowManager.LayoutParams();
        // SDK 19 through 24 inclusive use 2005, which is TYPE_TOAST. All other levels use 2002,
        // which is TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
            WindowManager.LayoutParams params = this.wmParams;
            if (params == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wmParams");
            }

            params.type = 2005;
        } else {
            WindowManager.LayoutParams params = this.wmParams;
            if (params == null) {
                Intrinsics.throwUninitializedPropertyAccessException("wmParams");
            }

            params.type = 2002;
        }

        WindowManager.LayoutParams params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        // 1 is PixelFormat.RGBA_8888. Flag 8 is FLAG_NOT_FOCUSABLE, so the overlay never takes key
        // focus.
        params.format = 1;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        params.flags = 8;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        // 8388659 is Gravity.START | Gravity.TOP, so x = 0 and y = 0 place the window at the top
        // start corner.
        params.gravity = 8388659;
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

        // -1 is MATCH_PARENT, so the intro covers the whole screen in both directions.
        params.width = -1;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        params.height = -1;
        FlowIntroContract.IntroView view = this.flowIntroView;
        params = this.wmParams;
        if (params == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wmParams");
        }

        view.createIntro(params);
    }

    @Override
    public void destroyFlowIntro() {
        this.flowIntroView.destroyIntro();
    }

    @Override
    public void start() {
    }

    public FlowIntroPresenter(@NotNull FlowIntroContract.IntroView flowIntroView) {
        Intrinsics.checkParameterIsNotNull(flowIntroView, "flowIntroView");
        this.flowIntroView = flowIntroView;
        // Registers this presenter on the view before any create call can reach it.
        this.flowIntroView.setPresenter(this);
    }
}
