/*
 * Picks the OK-button click listener for EditTextUpdateActivity by edit type, building a username,
 * nickname or email implementation with the activity. EditTextUpdateOnClickedAbstract holds that
 * activity in a protected field for subclasses.
 */
package com.quavivik.account.app.templates;

import android.view.View;

import com.quavivik.account.app.templates.impl.EditTextUpdateEmailImpl;
import com.quavivik.account.app.templates.impl.EditTextUpdateNicknameImpl;
import com.quavivik.account.app.templates.impl.EditTextUpdateUsernameImpl;

public class EditTextUpdateClickImplFactory {
    public static abstract class EditTextUpdateOnClickedAbstract implements View.OnClickListener {
        protected EditTextUpdateActivity context;

        public EditTextUpdateOnClickedAbstract(EditTextUpdateActivity context) {
            this.context = context;
        }
    }

    /**
     * Each of the three current constants returns a listener; a null updateType throws
     * NullPointerException at the switch.
     */
    public static View.OnClickListener createViewListener(EditTextUpdateActivity context, EditTextUpdateActivity.EditTextUpdateType updateType) {
        switch (updateType) {
            case USERNAME:
                return new EditTextUpdateUsernameImpl(context);

            case NICKNAME:
                return new EditTextUpdateNicknameImpl(context);

            case EMAIL:
                return new EditTextUpdateEmailImpl(context);

            default:
                break;
        }
        return null;
    }
}
