/*
 * A small popup, 93 dp wide and as tall as its content, that shows one string resource on the
 * remind-toast background with the dialog animation.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.ralnotor.personal.R;

public class RemindPopup extends PopupWindow {
    private TextView remindText;

    private Context context;

    public RemindPopup(Context context, int messageId) {
        super(context);
        this.context = context;
        // init must run after configure and before any call to setMessageRes, because it inflates
        // the layout that sets remindText.
        configure();
        init(messageId);
    }

    private void configure() {
        // Converted from dp so the width looks the same on screens of different density.
        setWidth(DensityUtils.dp2px(context, 93.0F));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        // Not focusable, so the window beneath keeps keyboard and key focus while the popup shows.
        setFocusable(false);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cc_core_remind_toast));
    }

    private RemindPopup init(int messageId) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.cc_personal_prompt_pop_layout, null);
        remindText = (TextView) view.findViewById(R.id.text_remind);
        setContentView(view);
        setMessageRes(messageId);
        return this;
    }

    public void setMessageRes(int emssageId) {
        remindText.setText(emssageId);
    }
}
