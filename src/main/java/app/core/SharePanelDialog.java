/*
 * Shows a bottom-anchored dialog that wraps a SharePanelView, passing it the model, config and
 * title, and dismisses itself when the panel reports cancel. A static flag shared by all instances
 * stops a second panel from showing while one is up. show() returns early while the flag is set,
 * and dismiss, cancel and detaching from the window clear it. Before showing, the window is
 * stretched to the full screen width and, if one was set, given a fixed height.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.share.R;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.SharePanelView;
import com.quavivik.share.model.ShareModel;

public class SharePanelDialog extends Dialog {

    private SharePanelView panelView;
    /**
     * Static, so it counts across every instance in the process rather than per dialog.
     */
    private static boolean showing = false;
    private int panelHeight;

    public SharePanelDialog(Activity context) {
        this(context, null);
    }

    public SharePanelDialog(Activity context, ShareModel shareModel) {
        this(context, shareModel, null);
    }

    /**
     * The public constructors all use the DialogPanel theme; subclasses can pass another theme
     * through the protected ones.
     */
    public SharePanelDialog(Activity context, ShareModel shareModel, ShareConfig config) {
        this(context, R.style.DialogPanel, shareModel, config);
    }

    protected SharePanelDialog(Activity context, int theme) {
        this(context, theme, null, null);
    }

    protected SharePanelDialog(Activity context, int theme, ShareModel shareModel, ShareConfig config) {
        super(context, theme);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Content must be set here so that panelView exists before any setter or setTitle call
        // uses it.
        setContentView(R.layout.share_panel_dialog);

        panelView = (SharePanelView) findViewById(R.id.share_panel_dialog);
        panelView.setShareConfig(config);
        panelView.setShareModel(context, shareModel);
        panelView.setOnCancelListener(new SharePanelView.CancelListener() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    public void updateShareModel(Activity activity, ShareModel shareModel) {
        panelView.setShareModel(activity, shareModel);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        panelView.setShareTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        panelView.setShareTitle(titleId);
    }

    /**
     * Read only in show(), so it must be set before show() to take effect; zero or less keeps the
     * window's own height.
     */
    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void cancel() {
        super.cancel();
        showing = false;
    }

    @Override
    public void onDetachedFromWindow() {
        // The window can also go with its activity, without dismiss or cancel.
        super.onDetachedFromWindow();
        showing = false;
    }

    @Override
    public void show() {
        if (showing) {
            return;
        }

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.DialogPanelAnimation);

            WindowManager.LayoutParams lp = getWindow().getAttributes();

            // System display metrics give the whole screen width rather than the activity's own
            // resources.
            DisplayMetrics d = Resources.getSystem().getDisplayMetrics(); // 获取屏幕宽、高用
            lp.width = d.widthPixels;

            if (panelHeight > 0) {
                lp.height = panelHeight;
            }

            dialogWindow.setAttributes(lp);
        }
        super.show();
        showing = true;
    }
}
