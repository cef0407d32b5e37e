/*
 * Registers the native modules exposed to React Native. Each module is built with the shared react
 * context. Modules that take an adapter get it set before they are added, and the list keeps the
 * order in which they are added. No JavaScript modules or view managers are supplied; both methods
 * return null rather than a list.
 */
package app.core;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quavivik.ralnotor.lamar.dialog.HJDialogModule;
import com.quavivik.ralnotor.module.tgroup.richtext.RichTextModule;
import com.quavivik.lamar.account.AccountModule;
import com.quavivik.lamar.actionsheet.ActionSheetModule;
import com.quavivik.lamar.environment.EnvironmentModule;
import com.quavivik.lamar.imageselector.CameraModule;
import com.quavivik.lamar.imageselector.PhotoBrowserModule;
import com.quavivik.lamar.report.ReportModule;

import java.util.ArrayList;
import java.util.List;

public class ReactModulesPackage extends LamarReactPackage.ModuleProvider {

    @Override
    public List<BridgeModule> getNativeModules(ReactApplicationContext reactContext) {
        List<BridgeModule> modules = new ArrayList<>();
        ReportModule reportModule = new ReportModule(reactContext);
        // The report module takes its name from this provider, so reports carry the provider's
        // module name.
        reportModule.setModuleName(getModuleName());
        reportModule.setReportAdapter(new ReportEventModule());

        modules.add(reportModule);

        EnvironmentModule environmentModule = new EnvironmentModule(reactContext);
        environmentModule.setEnvironmentAdapter(new AppEnvironmentModule());

        modules.add(environmentModule);

        ActionSheetModule actionSheetModule = new ActionSheetModule(reactContext);
        actionSheetModule.setActionSheetAdapter(new ActionSheetDialogModule());
        modules.add(actionSheetModule);

        AccountModule accountModule = new AccountModule(reactContext);
        // The adapter is built with the module it serves, so the two refer to each other.
        accountModule.setAccountAdapter(new LamarAccountModule(accountModule));
        modules.add(accountModule);

        CameraModule cameraModule = new CameraModule(reactContext);
        cameraModule.setCameraAdapter(new CameraSelectModule());
        modules.add(cameraModule);

        PhotoBrowserModule photoBrowserModule = new PhotoBrowserModule(reactContext);
        photoBrowserModule.setPhotoBrowserAdapter(new ImageSelectorModule());
        modules.add(photoBrowserModule);

        RichTextModule richTextModule = new RichTextModule(reactContext);
        richTextModule.setHostAdapter(new RichTextEditorCallback());
        modules.add(richTextModule);

        // The dialog module is added with no adapter set here.
        modules.add(new HJDialogModule(reactContext));
        return modules;
    }

    @Override
    public List<Class<? extends JavaScriptModule>> getJsModules() {
        // This returns null, not an empty list, so any caller must handle null.
        return null;
    }

    @Override
    public List<ViewManager> getViewManagers(ReactApplicationContext reactContext) {
        return null;
    }
}
