/*
 * Displays a player error or plain message and hides it again.
 */
package app.core;

import android.view.View;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

public interface PlayerErrorDisplay {

    void showError(OCSPlayerErrors error, View.OnClickListener extraPositive);

    void showMessage(String msg);

    void hide();

}
