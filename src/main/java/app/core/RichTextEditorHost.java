/*
 * Embeds an editor view in a container. The constructor opens a LamarViewModel through
 * RichTextRouter, adds its LamarView to the container and collapses the container to zero height.
 * registerCallbacks subscribes to text, image and size updates in the wallet repository under an
 * isBarrage key. Size updates resize the container, and all three kinds of update are relayed to
 * the listener from setListener. resetState removes those observers, and pause, resume and destroy
 * pass lifecycle events to the editor.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.ViewGroup;

import com.quavivik.lamar.core.LamarView;

public class RichTextEditorHost {

    private Context context;
    private ViewGroup container;
    private LamarViewModel editor;
    private LamarView view;
    private RichTextListener listener;

    public RichTextEditorHost(Context context, LamarViewModel.ActivityHost host, ViewGroup container, Bundle result) {
        // init must run first, because attachView reads the view field that init sets.
        init(context, host, container, result);
        attachView(container);
    }

    private void init(Context context, LamarViewModel.ActivityHost host, ViewGroup container, Bundle result) {
        this.container = container;
        this.context = context;
        this.editor = RichTextRouter.openViewer(context, host, result);
        this.view = editor.getBinder().getLamarView();
    }

    private void attachView(ViewGroup container) {
        // the container starts collapsed; its height follows the size the editor reports
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, Integer.MAX_VALUE);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = 0;
        container.setLayoutParams(params);
    }

    public void sendText(String text, String address) {
        // Each forwarding method below checks editor for null before calling it, and isReady
        // returns false in that case.
        if (null != editor) {
            editor.sendEvent(text, address);
        }
    }

    public void pause() {
        if (null != editor) {
            editor.onPause();
        }
    }

    public void resume() {
        if (null != editor) {
            editor.onResume();
        }
    }

    public void destroy() {
        if (null != editor) {
            editor.onDestroy();
        }
    }

    /**
     * Returns the editor's back-press result, so calling this also triggers the editor's back
     * handling.
     */
    public boolean isReady() {
        if (null != editor) {
            return editor.onBackPressed();
        }
        return false;
    }

    /**
     * Only height is taken from the report; it is converted with DensityUtils.dp2px, and width is
     * always MATCH_PARENT.
     */
    private void applyHeight(int width, int height) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dp2px(context, height);
        container.setLayoutParams(params);
    }

    /**
     * The anonymous callbacks capture this host and read the listener at delivery time, so
     * setListener may be called before or after registration. Pair this with resetState using the
     * same isBarrage value.
     */
    public void registerCallbacks(int isBarrage) {
        ServiceLocator.getInstance().getWalletRepository().observeText(isBarrage, new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                dispatchText((String) result);
            }

            public void dispatchText(String result) {
                if (null != listener) {
                    listener.onText(result);
                }
            }
        });
        ServiceLocator.getInstance().getWalletRepository().observeImage(isBarrage, new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast checks only that result is a Pair; the element types are not verified
                // until they are used.
                dispatchImage((Pair<String, Integer>) result);
            }

            public void dispatchImage(Pair<String, Integer> result) {
                if (null != listener) {
                    listener.onImageAdded(result);
                }
            }
        });
        ServiceLocator.getInstance().getWalletRepository().observeSize(isBarrage, new SuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                dispatchSize((Pair<Integer, Integer>) result);
            }

            public void dispatchSize(Pair<Integer, Integer> result) {
                // A null size skips the resize but is still passed on to the listener.
                if (null != result) {
                    applyHeight(result.first, result.second);
                }
                if (null != listener) {
                    listener.onSizeChanged(result);
                }
            }
        });
    }

    /**
     * Removes all three observers registered under this key, so pass the same isBarrage value that
     * registerCallbacks received.
     */
    public void resetState(int isBarrage) {
        ServiceLocator.getInstance().getWalletRepository().removeTextObserver(isBarrage);
        ServiceLocator.getInstance().getWalletRepository().removeImageObserver(isBarrage);
        ServiceLocator.getInstance().getWalletRepository().removeSizeObserver(isBarrage);
    }

    public void setListener(RichTextListener listener) {
        this.listener = listener;
    }

    public interface RichTextListener {

        void onImageAdded(Pair<String, Integer> image);

        void onText(String text);

        void onSizeChanged(Pair<Integer, Integer> layout);
    }
}
