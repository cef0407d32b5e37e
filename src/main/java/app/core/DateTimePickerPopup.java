/*
 * Shows a bottom-anchored popup holding a date wheel, an hour wheel and a minute wheel, with
 * cancel and OK buttons. The constructor inflates the layout, builds the PopupWindow and binds the
 * pickers, then calls onPickersReady. show dims the activity window to 0.6 alpha, records the
 * anchor, calls onBeforeShow and displays the popup, and dismissal restores alpha 1.0. The base
 * confirm step does nothing, so subclasses fill the pickers and handle OK through the protected
 * hooks.
 */
package app.core;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.widget.wheelpicker.WheelPicker;

/**
 * 选择日期和时间的PopupWindow
 */
public class DateTimePickerPopup implements View.OnClickListener {
    private static final String TAG = DateTimePickerPopup.class.getSimpleName();

    /**
     * Static, so it is shared by all instances; it is applied to each of the three wheels, giving
     * every wheel 5 visible rows.
     */
    private static int visibleItemCount = 5;
    private Activity activity;
    private PopupWindow popupWindow;
    protected View anchorView;
    private TextView cancelButton;
    private TextView okButton;
    protected TextView dateTimeText;
    protected WheelPicker datePicker;
    protected WheelPicker hourPicker;
    protected WheelPicker minutePicker;
    private ViewGroup contentView;

    public interface PickerListener {
        void onPopupShow(String picked, View anchor);

        boolean validate(String picked, View anchor);
    }


    public DateTimePickerPopup(Activity activity) {
        this.activity = activity;
        initView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            onCancel();
        } else if (id == R.id.tv_ok) {
            onConfirm();
        }
    }

    private void initView() {
        // Inflated with a null parent, so the root's layout params are not applied; the popup's
        // own MATCH_PARENT width and WRAP_CONTENT height set its size.
        contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.promote_day_picker_popwin, null);
        initPopupWindow();
        initPickers();
    }

    private void initPopupWindow() {
        // The last argument true makes the popup focusable from creation, so it takes key events
        // such as back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.promote_popup_window);

        // Restoring alpha here rather than in onCancel covers every way the popup closes, since
        // each close of the window ends in this listener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }


    private void initPickers() {
        dateTimeText = (TextView) contentView.findViewById(R.id.tv_date_time);
        datePicker = (WheelPicker) contentView.findViewById(R.id.date_picker);
        hourPicker = (WheelPicker) contentView.findViewById(R.id.hour_picker);
        minutePicker = (WheelPicker) contentView.findViewById(R.id.minute_picker);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        okButton = (TextView) contentView.findViewById(R.id.tv_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        datePicker.setVisibleItemCount(visibleItemCount);
        hourPicker.setVisibleItemCount(visibleItemCount);
        minutePicker.setVisibleItemCount(visibleItemCount);

        // Runs from the constructor, so an override executes before the subclass's own field
        // initialisers and constructor body.
        onPickersReady();
    }

    protected void onPickersReady() {

    }

    // 调用show之前调用，用于子类对自定义默认显示
    protected void onBeforeShow(String anchorText) {

    }

    public void show(String anchorText, View anchor) {
        // 改变背景亮度
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);

        // Set before onBeforeShow so that hook can read the anchor.
        anchorView = anchor;
        onBeforeShow(anchorText);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void onCancel() {
        dismiss();
    }

    /**
     * The OK button does not dismiss by itself; an override must call dismiss when it wants the
     * popup to close.
     */
    protected void onConfirm() {

    }
}
