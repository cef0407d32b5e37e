/*
 * Selecting the third v-character option forces the tone-type box to its third entry and disables
 * it. Any other choice re-enables the box.
 */
package app.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionLockListener implements ActionListener {
    private final PinyinFrame owner;

    OptionLockListener(PinyinFrame frame) {
        this.owner = frame;
    }

    public void actionPerformed(ActionEvent event) {
        if (owner.vCharOptions[2] == (String) owner.getVCharBox().getSelectedItem()) {
            owner.getToneTypeBox().setSelectedIndex(2);
            owner.getToneTypeBox().setEnabled(false);
		} else {
            owner.getToneTypeBox().setEnabled(true);
		}
	}
}
