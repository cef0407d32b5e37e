/*
 * Describes one image request for the code that processes it: the ImageRequest and its id, caller
 * context, priority, logger and flags, plus callback registration.
 */
package app.core;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;

public interface ImageRequestContext {
    Object getCallerContext();

    String getId();

    void addCallbacks(ActivityLifecycleListener activityLifecycleListener);

    ImageRequest getImageRequest();

    Priority getPriority();

    AppLogger getListener();

    ImageRequest.RequestLevel getLowestPermittedRequestLevel();

    boolean isIntermediateResultExpected();

    boolean isPrefetch();
}
