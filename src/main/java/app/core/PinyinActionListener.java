/*
 * Handles the frame's convert action using the first character of the input field. It first fills
 * six output areas with that character's readings in six romanization systems. It then renders the
 * character's Hanyu Pinyin in the display area, using the v-character, tone and case options
 * chosen in the combo boxes. Each selection is matched by position against the frame's option
 * arrays to pick a pinyin4j format constant. If pinyin4j rejects the combination, the exception
 * message is shown instead.
 */
package app.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

final class PinyinActionListener implements ActionListener {
    private final PinyinFrame owner;

    PinyinActionListener(PinyinFrame frame) {
        this.owner = frame;
    }

    private void updateDisplay(char c, String vChar, String toneType, String caseType) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

        // Selections are compared by reference with the owner's arrays. A selection that matches
        // no entry leaves the format's default for that setting.
        if (owner.vCharOptions[0] == vChar) {
            format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        } else if (owner.vCharOptions[1] == vChar) {
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
        } else if (owner.vCharOptions[2] == vChar) {
            format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        }

        if (owner.toneTypeOptions[0] == toneType) {
            format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        } else if (owner.toneTypeOptions[1] == toneType) {
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        } else if (owner.toneTypeOptions[2] == toneType) {
            format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        }

        if (owner.caseOptions[0] == caseType) {
            format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        } else if (owner.caseOptions[1] == caseType) {
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        }

        String[] pinyins = null;
        try {
            // pinyin4j throws here when tone marks are requested without the Unicode ü form. The
            // display then shows the message and no pinyin.
            pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination badCombination) {
            badCombination.printStackTrace();
            owner.getDisplayArea().setText(badCombination.getMessage());
            return;
        }

        // pinyin4j returns null for a character it has no reading for. joinLines turns that into
        // an empty string, which clears the display.
        String text = joinLines(pinyins);
        owner.getDisplayArea().setText(text);
    }

    private String joinLines(String[] lines) {
        // Every entry is followed by the platform line separator, the last one included. A null or
        // empty array gives an empty string.
        StringBuffer buffer = new StringBuffer();
        if (null != lines && lines.length > 0) {
            for (int i = 0; i < lines.length; i++) {
                buffer.append(lines[i]);
                buffer.append(System.getProperty("line.separator"));
            }
        }
        return buffer.toString();
    }

    /**
     * The areas receive, in order: default Hanyu Pinyin, Tongyong, Wade-Giles, MPS2, Yale and
     * Gwoyeu Romatzyh. Each area shows the system named in its call, whatever its getter is
     * called.
     */
    private void updatePhonetics(char c) {
        owner.getDefaultOutput().setText(joinLines(PinyinHelper.toHanyuPinyinStringArray(c)));
        owner.getToneMarkOutput().setText(joinLines(PinyinHelper.toTongyongPinyinStringArray(c)));
        owner.getToneNumberOutput().setText(joinLines(PinyinHelper.toWadeGilesPinyinStringArray(c)));
        owner.getNoToneOutput().setText(joinLines(PinyinHelper.toMPS2PinyinStringArray(c)));
        owner.getFirstVariantOutput().setText(joinLines(PinyinHelper.toYalePinyinStringArray(c)));
        owner.getAlternateOutput().setText(joinLines(PinyinHelper.toGwoyeuRomatzyhStringArray(c)));
    }

    public void actionPerformed(ActionEvent event) {
        // An empty field converts nothing; otherwise only index 0 is read.
        if (owner.getInputField().length() == 0) {
            return;
        }
        char c = owner.getInputField().charAt(0);
        // The six readings are filled first, so they still appear when the formatted display falls
        // back to an error message.
        updatePhonetics(c);
        updateDisplay(c,
                (String) owner.getVCharBox().getSelectedItem(),
                (String) owner.getToneTypeBox().getSelectedItem(),
                (String) owner.getCaseBox().getSelectedItem());
    }
}
