/*
 * Makes RadioButtons added under one group id mutually exclusive, wherever they sit in the layout,
 * and reports the checked button's id to an OnGroupCheckListener. Buttons join through addButton,
 * which gives them the shared CheckChangeListener; checking one unchecks the button recorded in
 * checkedId. suppressCallback is raised while the helper unchecks a button itself, so the change
 * events that produces are ignored.
 */
package app.core;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupHelper {
    private String groupId;
    private CompoundButton.OnCheckedChangeListener checkListener;
    private List<RadioButton> buttons;
    private int checkedId = View.NO_ID;
    private boolean suppressCallback = false;
    private OnGroupCheckListener listener;

    public RadioGroupHelper(String groupId) {
        this.groupId = groupId;
        checkListener = new CheckChangeListener();
    }

    public String getGroupId() {
        return groupId;
    }

    public void addButton(RadioButton button) {
        if (button == null) {
            return;
        }
        if (buttons == null) {
            buttons = new ArrayList<>();
        }
        // Buttons are found again by id, so one without an id gets a generated one.
        if (button.getId() == View.NO_ID) {
            button.setId(View.generateViewId());
        }
        button.setOnCheckedChangeListener(checkListener);
        // A button added already checked takes over the selection: the previous one is unchecked
        // silently and the listener is told the new id.
        if (button.isChecked()) {
            // clear current selection
            suppressCallback = true;
            if (checkedId != View.NO_ID) {
                setButtonChecked(checkedId, false);
            }
            suppressCallback = false;
            updateChecked(button.getId());
        }
        buttons.add(button);
    }

    private void setButtonChecked(int id, boolean checked) {
        RadioButton button = findButton(id);
        if (button != null) {
            button.setChecked(checked);
        }
    }

    /**
     * Returns null when no tracked button has the id, and setButtonChecked then does nothing.
     */
    private RadioButton findButton(int id) {
        RadioButton button = null;
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                RadioButton candidate = buttons.get(i);
                if (candidate != null && candidate.getId() == id) {
                    return candidate;
                }
            }
        }
        return button;
    }

    private void updateChecked(int id) {
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged2(this, checkedId);
        }
    }

    public void setListener(OnGroupCheckListener listener) {
        this.listener = listener;
    }

    public interface OnGroupCheckListener {
        void onCheckedChanged2(RadioGroupHelper group, int checkedId);
    }

    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private CheckChangeListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Logger.debug("onCheckedChanged group radioGroupId = " + groupId + " isChecked = " + isChecked);
            if (suppressCallback) {
                return;
            }
            // Unchecking the selected button directly clears checkedId without notifying the
            // listener.
            if (!isChecked) {
                if (buttonView.getId() == checkedId) {
                    checkedId = View.NO_ID;
                }
                return;
            }
            // Example: with A (id 1) checked, the user checks B (id 2); A is unchecked while
            // callbacks are suppressed, then the listener receives 2.
            suppressCallback = true;
            if (checkedId != View.NO_ID) {
                setButtonChecked(checkedId, false);
            }
            suppressCallback = false;
            int newCheckedId = buttonView.getId();
            updateChecked(newCheckedId);
        }
    }
}
