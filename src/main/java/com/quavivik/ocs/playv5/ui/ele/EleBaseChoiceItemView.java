/*
 * Base layout for one option in a choice list. It holds the radio button, icon and check icon
 * views, plus the checked state, list position and choice callback, for subclasses to fill in.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import app.core.ChoiceItemCallbacks;
import app.core.PlayerBusiness;

public class EleBaseChoiceItemView extends RelativeLayout {
    protected RadioButton radioButton = null;
    protected ImageView iconView = null;
    protected ImageView checkIcon = null;
    protected Boolean checked = false;
    /**
     * Stays -1 until a subclass assigns the option's place in the list.
     */
    protected int position = -1;

    protected ChoiceItemCallbacks.ChoiceCallback listener = null;

    public EleBaseChoiceItemView(Context context) {
        super(context);
    }

    /**
     * Only plays the feedback sound for the given flag through PlayerBusiness; the checked field
     * is left unchanged here.
     */
    protected void setChecked(boolean checkedFlag) {
        PlayerBusiness.getInstance().playFeedbackSound(checkedFlag);
    }

    protected boolean isChecked() {
        return this.checked;
    }

    protected View getRadioButton() {
        return radioButton;
    }

    protected ImageView getCheckIcon() {
        return checkIcon;
    }
}
