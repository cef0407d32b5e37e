/*
 * Registers handlers for the "card" and "page" scheme hosts, which behave the same way. Each
 * handler reads the "id" query parameter, removes every slash, parses the result as an int and
 * opens the profile through PersonNavigator. Each returns false after a toast when the id is
 * missing or not a number.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.personal.R;

import java.util.Arrays;
import java.util.List;

public class PersonSchemeHandler extends SchemeModule2 {

    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        SchemeHandler cardHandler = new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri url, boolean option) {
                String userId = url.getQueryParameter("id");
                if (!TextUtils.isEmpty(userId)) {
                    // Every "/" is removed, not just a trailing one, so "id=12/3" becomes "123"
                    // and "id=/" becomes empty.
                    userId = userId.replace("/", "");
                }
                // The value is checked again after stripping, because a value made only of slashes
                // ends up empty.
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    return false;
                }
                return openPersonPage(context, userId);
            }
        };
        SchemeHandler pageHandler = new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri url, boolean option) {
                String userId = url.getQueryParameter("id");
                if (!TextUtils.isEmpty(userId)) {
                    userId = userId.replace("/", "");
                }
                if (TextUtils.isEmpty(userId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost), Toast.LENGTH_SHORT).show();
                    return false;
                }
                return openPersonPage(context, userId);
            }
        };
        SchemeHandlerEntry cardEntry = new SchemeHandlerEntry(PersonSchemeHosts.CARD_HOST, cardHandler);
        SchemeHandlerEntry pageEntry = new SchemeHandlerEntry(PersonSchemeHosts.PAGE_HOST, pageHandler);
        return Arrays.asList(cardEntry, pageEntry);
    }

    private boolean openPersonPage(Context context, String userId) {
        try {
            // Parsing rejects non-digits and values beyond int range, for example "12a" or
            // "3000000000"; both lead to the error toast and a false return.
            int id = Integer.valueOf(userId);
            PersonNavigator activityRouter = ServiceRegistry.getInstance().get(PersonNavigator.class);
            if (activityRouter != null) {
                activityRouter.openLongInt(context, id, -1);
            }
            // true is returned even when no PersonNavigator is registered and nothing opens.
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_error), Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
