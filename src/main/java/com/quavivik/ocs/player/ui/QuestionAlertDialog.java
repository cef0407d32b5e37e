package com.quavivik.ocs.player.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The player's question dialog: a description over a left and a right button. The buttons run the
 * listeners given to them; closing the dialog is up to those listeners.
 */
public class QuestionAlertDialog extends Dialog {

    private final TextView firstDescription;

    private final Button leftButton;

    private final Button rightButton;

    public QuestionAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        firstDescription = new TextView(context);
        firstDescription.setGravity(Gravity.CENTER);
        firstDescription.setPadding(0, 0, 0, padding);
        root.addView(firstDescription, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(context);
        rightButton = new Button(context);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    public void setFirstDescription(String text) {
        firstDescription.setText(text);
    }

    /** Text size in sp. */
    public void setFirstDescriptionSize(float size) {
        firstDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        setButton(leftButton, text, listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setButton(rightButton, text, listener);
    }

    private static void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
