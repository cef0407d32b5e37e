/*
 * Declares the two sides of a floating flow window. The presenter creates the flow from a Context
 * and an optional FlowModel, then updates, shows, hides or destroys it. The view does the same
 * steps given window layout parameters, and is bound to its presenter through
 * PresenterBindableView.
 */
package app.core;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.view.WindowManager;

import com.quavivik.ralnotor.live.flow.model.FlowModel;

public interface FlowContract {
    interface Presenter extends BasePresenter {
        void visibleFlow();

        void destroyFlow();

        void invisibleFlow();

        void createFlow(@NotNull Context context, @Nullable FlowModel t);

        void updateFlow(@Nullable FlowModel t);
    }

    interface View extends PresenterBindableView<Presenter> {
        void visible();

        void destroy();

        void invisible();

        void create(@NotNull WindowManager.LayoutParams wmParams, @Nullable FlowModel flowModel);

        void update(@Nullable FlowModel t);
    }
}
