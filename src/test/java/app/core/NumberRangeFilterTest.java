package app.core;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A number field limited to a range: a number in range can be typed digit by digit. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "numberrangefiltertest")
public class NumberRangeFilterTest {

    @Test
    public void aNumberInRangeIsTypedThroughItsFirstDigit() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[] {new NumberRangeFilter(10, 50)});
        field.append("1");
        field.append("5");
        assertEquals("15", field.getText().toString());
        // a first digit that no further digit brings into the range is still refused
        field.setText("");
        field.append("6");
        assertEquals("", field.getText().toString());
    }
}
