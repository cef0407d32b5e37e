/*
 * Callback contract for binding an EditText and reacting to a clear action.
 */
package app.core;

import android.widget.EditText;

public interface TextInputCallback {
    void bindEditText(EditText edit);
    void onClear();
}
