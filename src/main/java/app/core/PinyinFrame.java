package app.core;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The pinyin library's desktop demo: the first character typed is shown in each romanization and
 * in Hanyu pinyin with the chosen v, tone and case options.
 */
public class PinyinFrame extends JApplet {

    final String[] vCharOptions = {"WITH_U_AND_COLON", "WITH_V", "WITH_U_UNICODE"};
    final String[] toneTypeOptions = {"WITH_TONE_NUMBER", "WITHOUT_TONE", "WITH_TONE_MARK"};
    final String[] caseOptions = {"LOWERCASE", "UPPERCASE"};

    private final JTextField inputField = new JTextField("和", 4);
    private final JComboBox<String> vCharBox = new JComboBox<>(vCharOptions);
    private final JComboBox<String> toneTypeBox = new JComboBox<>(toneTypeOptions);
    private final JComboBox<String> caseBox = new JComboBox<>(caseOptions);
    private final JTextArea displayArea = new JTextArea(4, 20);
    private final JTextArea defaultOutput = new JTextArea(4, 12);
    private final JTextArea toneMarkOutput = new JTextArea(4, 12);
    private final JTextArea toneNumberOutput = new JTextArea(4, 12);
    private final JTextArea noToneOutput = new JTextArea(4, 12);
    private final JTextArea firstVariantOutput = new JTextArea(4, 12);
    private final JTextArea alternateOutput = new JTextArea(4, 12);

    @Override
    public void init() {
        JButton convert = new JButton("Convert");
        convert.addActionListener(new PinyinActionListener(this));
        vCharBox.addActionListener(new OptionLockListener(this));
        JPanel options = new JPanel();
        options.add(inputField);
        options.add(vCharBox);
        options.add(toneTypeBox);
        options.add(caseBox);
        options.add(convert);
        JPanel outputs = new JPanel(new GridLayout(2, 3));
        outputs.add(defaultOutput);
        outputs.add(toneMarkOutput);
        outputs.add(toneNumberOutput);
        outputs.add(noToneOutput);
        outputs.add(firstVariantOutput);
        outputs.add(alternateOutput);
        getContentPane().add(options, BorderLayout.NORTH);
        getContentPane().add(displayArea, BorderLayout.CENTER);
        getContentPane().add(outputs, BorderLayout.SOUTH);
    }

    String getInputField() {
        return inputField.getText();
    }

    JComboBox<String> getVCharBox() {
        return vCharBox;
    }

    JComboBox<String> getToneTypeBox() {
        return toneTypeBox;
    }

    JComboBox<String> getCaseBox() {
        return caseBox;
    }

    JTextArea getDisplayArea() {
        return displayArea;
    }

    JTextArea getDefaultOutput() {
        return defaultOutput;
    }

    JTextArea getToneMarkOutput() {
        return toneMarkOutput;
    }

    JTextArea getToneNumberOutput() {
        return toneNumberOutput;
    }

    JTextArea getNoToneOutput() {
        return noToneOutput;
    }

    JTextArea getFirstVariantOutput() {
        return firstVariantOutput;
    }

    JTextArea getAlternateOutput() {
        return alternateOutput;
    }
}
