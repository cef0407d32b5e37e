/*
 * Converts a CSS-style length to pixels, then scales it to the screen when a lesson is loaded.
 */
package app.core;

import com.quavivik.htmlparse.style.StyleValue;
import com.quavivik.ocs.player.djinni.LessonInfo;

public class UnitConverter {
    public static int toPixels(float number, StyleValue.Unit unit) {
        if (unit == StyleValue.Unit.PX) {
            number *= 1;
        } else if (unit == StyleValue.Unit.PT) {
            // Points to pixels at 4/3, so 12pt becomes 16.
            number = (4 * number / 3);
        } else if (unit == StyleValue.Unit.EM) {
            // An em is taken as a 16-pixel base.
            number *= 16;
        } else if (unit == StyleValue.Unit.PERCENTAGE) {
            // Percentages are truncated and returned without screen scaling.
            return (int)number;
        }

        //屏幕自适应
        LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();
        if (lessonInfo == null) {
            return (int) number;
        }

        DisplayScaler displayScaler = DisplayScaler.getInstance();
        // Rounds after scaling, so 10px at a scale of 1.5 gives 15.
        return Math.round(number * DisplayScaler.getScale());
    }
}
