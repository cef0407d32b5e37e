package app.core;

import android.content.Context;

import com.quavivik.ralnotor.live.flow.model.FlowModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The floating window of a running live class and its one-time intro.
 */
public interface FlowService {

    void createFlow(@NotNull Context context, @Nullable FlowModel model);

    void updateFlow(@Nullable FlowModel model);

    void destroyFlow();

    /**
     * The callback gets the group's state once the closed class's group has been fetched again.
     */
    void destroyFlow(@Nullable OnGroupCallback call);

    void visibleFlow();

    void invisibleFlow();

    void displayFlowIntro(@NotNull Context context);

    boolean flowDisplaying(long id);

    long flowGroupId();

    boolean introDisplaying();
}
