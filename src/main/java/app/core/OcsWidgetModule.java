/*
 * Exposes five methods to widget pages under the module name "ocs" and forwards each to a
 * host-supplied PageCallback. Every handler logs its JSON argument, calls the callback and
 * resolves the promise; the page-move and hideLoading handlers reply with an OperationResult as
 * JSON, code 0 with "success" or -1 with "failure". initialize and destroy do nothing.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.quavivik.ocs.playv5.widgetcomponent.OCSPracticeResult;
import com.quavivik.widget.WidgetJSPromise;
import com.quavivik.widget.annotation.WidgetJSMethod;
import com.quavivik.widget.annotation.WidgetModule;
import com.quavivik.widget.browser.WidgetView;
import com.quavivik.widget.module.BaseModule;

@WidgetModule(name = "ocs")
public class OcsWidgetModule extends BaseModule {

    /**
     * Used by handlers without a null check, so it must be non-null.
     */
    private PageCallback callback;

    public OcsWidgetModule(WidgetView widgetView, PageCallback callback) {
        super(widgetView);
        this.callback = callback;
    }

    @Override
    public String getName() {
        return "ocs";
    }

    @Override
    public void initialize() {

    }

    @Override
    public void destroy() {

    }

    @WidgetJSMethod(name = "exerciseSubmitSuccess")
    public void handleExerciseSubmitSuccess(String json, WidgetJSPromise promise) {
        LogUtils.log("Widget_Log", "exerciseSubmitSuccess json = " + json);
        //核心
        OCSPracticeResult practiceResult = JsonUtils.fromJson(json, OCSPracticeResult.class);
        callback.onPracticeResult(widgetView, practiceResult);
        // Resolves with an empty string whatever the callback did with the result.
        promise.onSuccess("");
    }

    @WidgetJSMethod(name = "isTeacher")
    public void handleIsTeacher(String json, WidgetJSPromise promise) {
        LogUtils.log("Widget_Log", "isTeacher json = " + json);
        // Always answers the string "false", whatever JSON arrives.
        promise.onSuccess("" + false);
    }

    @WidgetJSMethod(name = "nextPage")
    public void handleNextPage(String json, WidgetJSPromise promise) {
        LogUtils.log("Widget_Log", "nextPage json = " + json);
        //核心
        boolean nextPageResult = callback.hasNextPage();
        OperationResult result = new OperationResult();
        // In PracticeResultCallbackImpl a true answer also performs the move, so the reply reports
        // whether the page changed: page index 4 of 5 gives -1 and "failure".
        if(nextPageResult) {
            result.code = 0;
            result.message = "success";
        } else {
            result.code = -1;
            result.message = "failure";
        }
        promise.onSuccess(JsonUtils.toJson(result));
    }

    @WidgetJSMethod(name = "prevPage")
    public void handlePrevPage(String json, WidgetJSPromise promise) {
        LogUtils.log("Widget_Log", "prevPage json = " + json);
        boolean prevPageResult = callback.hasPrevPage();
        OperationResult result = new OperationResult();
        // Same contract as nextPage: true means the previous page was opened.
        if(prevPageResult) {
            result.code = 0;
            result.message = "success";
        } else {
            result.code = -1;
            result.message = "failure";
        }
        promise.onSuccess(JsonUtils.toJson(result));
    }

    @WidgetJSMethod(name = "hideLoading")
    public void handleHideLoading(String json, WidgetJSPromise promise) {
        LogUtils.log("Widget_Log", "hideLoading json = " + json);
        //核心
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // hideLoading is posted to the main looper because it changes views.
                callback.hideLoading();
            }
        });

        OperationResult result = new OperationResult();
        result.code = 0;
        result.message = "success";
        // Resolved before the posted call runs, so success only means the request was queued.
        promise.onSuccess(JsonUtils.toJson(result));
    }

    public interface PageCallback {
        void onPracticeResult(WidgetView widgetView, OCSPracticeResult practiceResult);
        boolean hasNextPage();
        boolean hasPrevPage();
        void hideLoading();
    }

}
