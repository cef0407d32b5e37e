// Stand-in for the Aztec rich text editor (org.wordpress.aztec, not served by Maven Central): the toggle button of
// a format in the toolbar.
package org.wordpress.aztec.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class RippleToggleButton extends ToggleButton {

    public RippleToggleButton(Context context) {
        super(context);
    }

    public RippleToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
