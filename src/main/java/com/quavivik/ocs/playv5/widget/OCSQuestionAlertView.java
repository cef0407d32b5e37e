/*
 * A dialog-style panel inflated from a layout, holding a title, two description texts and left and
 * right buttons, and set up entirely through its setters. The text setters also make their view
 * visible, as does the second-description size setter. The color, size and gravity setters only
 * restyle. Buttons get their label and click listener together and can be hidden one by one. There
 * is only a code constructor, taking a Context.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

public class OCSQuestionAlertView extends RelativeLayout
{
    /**
     * Package-private view references, filled by initViews right after inflation.
     */
    TextView titleText = null;
    TextView messageText = null;
    TextView secondDescriptionText = null;
    Button leftButton = null;
    Button rightButton = null;

    public OCSQuestionAlertView(Context context)
    {
        super(context);
        initViews();
    }

    private void initViews()
    {
        // Inflates the layout into this view, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_question_alert, this);

        titleText = (TextView) findViewById(R.id.title);

        messageText = (TextView) findViewById(R.id.first_description);

        secondDescriptionText = (TextView) findViewById(R.id.second_description);

        leftButton = (Button) findViewById(R.id.left_button);

        rightButton = (Button) findViewById(R.id.right_button);
    }

    public void setSencondDescriptionMessage(String message)
    {
        secondDescriptionText.setText(message);
        secondDescriptionText.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the second description visible even if no text has been set yet.
     */
    public void setSencondDescriptionMessageTextSize(float size)
    {
        secondDescriptionText.setTextSize(size);
        secondDescriptionText.setVisibility(View.VISIBLE);
    }

    public void setMessage(String content)
    {
        messageText.setText(content);
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * Takes android.view.Gravity flags and affects only the first description.
     */
    public void setMessageGravity(int gravity)
    {
        messageText.setGravity(gravity);
    }

    public void setTitle(String title)
    {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color)
    {
        titleText.setTextColor(color);
    }

    public void setMessgeColor(int color)
    {
        messageText.setTextColor(color);
    }

    public void setMessageTextSize(float size)
    {
        messageText.setTextSize(size);
    }

    public void setTitleTextSize(float size)
    {
        titleText.setTextSize(size);
    }

    /**
     * Hides the left button with GONE, so it no longer takes up layout space.
     */
    public void setLeftButtomGone()
    {
        leftButton.setVisibility(View.GONE);
    }

    public void setLeftButtonTextColor(int color)
    {
        leftButton.setTextColor(color);
    }

    public void setRightButtonTextColor(int color)
    {
        rightButton.setTextColor(color);
    }

    public void setLeftButtonTextSize(float size)
    {
        leftButton.setTextSize(size);
    }

    public void setRightButtonTextSize(float size)
    {
        rightButton.setTextSize(size);
    }

    public void setRightButtomGone()
    {
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Sets the label and replaces any click listener set earlier on the left button.
     */
    public void setLeftButton(String button, final OnClickListener listener)
    {
        leftButton.setText(button);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(String button, final OnClickListener listener)
    {
        rightButton.setText(button);
        rightButton.setOnClickListener(listener);
    }

    /**
     * Takes a drawable resource id for the right button's background.
     */
    public void setRightButtonBackground(int backgroundRes)
    {
        rightButton.setBackgroundResource(backgroundRes);
    }


}
