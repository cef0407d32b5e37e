/*
 * A LamarWrapper subclass registered as "rich_text_editor" and tied to the "RalnoTorRichText"
 * resource. The constructor registers a resource listener for it, configure downloads it, and
 * getBundleRegistrar returns a loader for it. onRegistered adds a "RichTextEditor" loader that
 * reports back at once with false and the unchanged bundle.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class RichTextEditorModule extends LamarWrapper {

    public RichTextEditorModule() {
        super("rich_text_editor");
        // The resource name appears here, in getBundleRegistrar and in configure; all three must
        // stay identical.
        HybridResourceManager.getInstance().registerResourceListener("RalnoTorRichText");
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public LamarReactPackage.ModuleProvider getModuleProvider() {
        return new ReactModulesPackage();
    }

    @Override
    public BundleRegistrar getBundleRegistrar() {
        return new DoraemonResourceLoader("RalnoTorRichText");
    }

    @Override
    public void configure(Application application) {
        HybridResourceManager.getInstance().downloadResource(application, "RalnoTorRichText");
    }

    @Override
    public void onRegistered() {
        super.onRegistered();
        // config router
        addLoader("RichTextEditor", new BundleLoader() {
            @Override
            public void load(Context context, String pageName, Bundle bundle, BundleLoadCallback callback) {
                callback.onLoaded(false, bundle);
            }
        });
    }
}
