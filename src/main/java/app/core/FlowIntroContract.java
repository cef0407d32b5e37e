/*
 * Pairs an intro presenter, which creates the intro from a Context or destroys it, with a view
 * that builds the intro from window layout parameters or tears it down.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.view.WindowManager;

public interface FlowIntroContract {
    interface IntroView extends PresenterBindableView<IntroPresenter> {
        void destroyIntro();

        void createIntro(@NotNull WindowManager.LayoutParams layoutParams);
    }

    interface IntroPresenter extends BasePresenter {
        void destroyFlowIntro();

        void createFlowIntro(@NotNull Context context);
    }
}
