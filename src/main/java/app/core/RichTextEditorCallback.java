/*
 * Implements RichTextModule.Callback by forwarding each editor notification to the wallet
 * repository from ServiceLocator, keyed by isBarrage; onEditorReady does nothing.
 * RichTextEditorHost subscribes to the matching observe methods with the same key.
 */
package app.core;

import android.content.Context;
import android.util.Pair;

import com.quavivik.ralnotor.module.tgroup.richtext.RichTextModule;

public class RichTextEditorCallback implements RichTextModule.Callback {
    @Override
    public void onEditorReady() {
    }

    @Override
    public void onEditFinished(Pair<String, Integer> url, int isBarrage) {
        ServiceLocator.getInstance().getWalletRepository().notifyImage(isBarrage, url);
    }

    @Override
    public void onLayoutChanged(Pair<Integer, Integer> size, int isBarrage) {
        ServiceLocator.getInstance().getWalletRepository().notifySize(isBarrage, size);
    }

    @Override
    public void onGroupSummaryEdit(Context context, String name, int isBarrage) {
        // Only the name is forwarded; the Context argument is not used.
        ServiceLocator.getInstance().getWalletRepository().notifyText(isBarrage, name);
    }
}
