package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.browser.OnBrowserDialogCallback;
import com.quavivik.ralnotor.browser.hammer.CCBrowserApi;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The app's side of the browser module, injected into CCBrowserHammer at start: pages with the
 * app's action bar, the app's dialogs, and a page's image saved to the pictures.
 */
public class BrowserApiImpl implements CCBrowserApi {

    @Override
    public void initBrowser(Context context) {
        // the system web view's pages (HJWebViewActivity, JSWebViewActivity) take their action bar from this SDK
        HJWebBrowserSDK.getInstance().init(context, new WebBrowserOptions.WebBrowserOptionsBuilder()
                .setActionBarOptions(getActionBarOptions(context)).build());
        X5HJWebBrowserSDK.getInstance().init(context, getWebBrowserOptionsBuilder(context).build());
    }

    /** A new builder each call, so a caller's settings stay with its own page. */
    @Override
    public X5WebBrowserOptions.X5WebBrowserOptionsBuilder getWebBrowserOptionsBuilder(Context context) {
        return new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setIsShowActionBar(true)
                .setIsShowLoadingProgressBar(true)
                .setSupportLongPress(true)
                .setActionBarOptions(getActionBarOptions(context));
    }

    @Override
    public ActionBarOptions getActionBarOptions(Context context) {
        Resources resources = context.getResources();
        return new ActionBarOptions.ActionBarOptionsBuilder()
                .setBackgroundColor(resources.getColor(R.color.cc_white))
                .setTitleColor(resources.getColor(R.color.app_bar_text_color))
                .setIconColor(resources.getColor(R.color.app_bar_text_color))
                .build();
    }

    @Override
    public void showConfirmDialog(Context context, String message, String positiveText, String negativeText,
                                  final OnBrowserDialogCallback callback) {
        DialogHelper.showConfirmDialog(context, message, positiveText, negativeText, new DialogListener(callback));
    }

    @Override
    public void showAlertDialog(Context context, String message, String buttonText, final OnBrowserDialogCallback callback) {
        // an alert's one button is its neutral action, which the page's alert answers
        DialogHelper.showDialog(context, message, buttonText, new DialogListener(callback) {
            @Override
            public void onConfirm() {
                callback.onNeutralAction();
            }
        });
    }

    /** Loads the image off the main thread, then tells the user whether it was saved. */
    @Override
    public void saveImage(final Context context, final String imageUrl) {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                Bitmap bitmap = ImageLoaderHelper.getInstance().loadImageSync(imageUrl);
                if (bitmap == null) {
                    return context.getString(R.string.cc_core_get_image_fail);
                }
                String path = ImageFileUtils.saveImageFile(context, bitmap, "RalnoTor_Pictures");
                return path == null ? context.getString(R.string.cc_core_save_image_fail)
                        : context.getString(R.string.cc_core_save_image_success, path);
            }
        }).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String text) {
                ToastUtils.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtils.makeText(context, context.getString(R.string.cc_core_get_image_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static class DialogListener implements ConfirmListener {
        private final OnBrowserDialogCallback callback;

        DialogListener(OnBrowserDialogCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onConfirm() {
            if (callback != null) {
                callback.onPositiveAction();
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onNegativeAction();
            }
        }
    }
}
