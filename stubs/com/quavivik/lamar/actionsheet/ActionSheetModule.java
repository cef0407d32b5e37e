// Stand-in for the Lamar React Native view library (not served; its engine is not rebuilt): the action sheet
// module. It hands its sheets to the app's adapter, which it releases when the instance ends.
package com.quavivik.lamar.actionsheet;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.quavivik.lamar.core.module.LamarModule;

import java.util.List;

public class ActionSheetModule extends LamarModule {
    private ActionSheetDelegate adapter;

    public ActionSheetModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void setActionSheetAdapter(ActionSheetDelegate adapter) {
        this.adapter = adapter;
    }

    @Override
    public String getName() {
        return "LamarActionSheet";
    }

    @Override
    public void destroy() {
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
    }

    public interface ActionSheetDelegate {
        void release();

        void showActionSheet(Context context, String title, List<String> itemsList, ActionSheetCallback callback);
    }

    public interface ActionSheetCallback {
        void onItemSelected(int position);

        void onCancel();
    }
}
