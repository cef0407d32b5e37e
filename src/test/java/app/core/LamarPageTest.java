package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quavivik.lamar.core.LamarActivity;
import com.quavivik.lamar.core.LamarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * An openLamar link opens the named page of a registered bundle, with its params; back closes it. A page's start
 * and end that its script reports are timed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "lamarpagetest")
public class LamarPageTest {

    @Test
    public void openLamarLinkShowsThePageAndBackClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        LamarBridge.getInstance().start(app, "demo", new LamarWrapper("demo") {
            @Override
            public boolean isDebugMode() {
                return false;
            }

            @Override
            public void configure(Application application) {
            }

            @Override
            public BundleRegistrar getBundleRegistrar() {
                return new BundleRegistrar() {
                    @Override
                    public void register(Context context, String bundleName, RegisterCallback callback) {
                        callback.onSuccess(context.getFilesDir() + "/" + bundleName + ".bundle");
                    }
                };
            }

            @Override
            public LamarReactPackage.ModuleProvider getModuleProvider() {
                return null;
            }
        });

        assertFalse(SchemeRouter2.getInstance().openLink(app, "exampleapp://app.example/openLamar?bundle=demo"));
        assertTrue(SchemeRouter2.getInstance().openLink(app,
                "exampleapp://app.example/openLamar?bundle=/demo/&module=home&params=%7B%22n%22%3A5%7D"));

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LamarActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LamarActivity> controller = Robolectric.buildActivity(LamarActivity.class, intent).setup();
        LamarView view = (LamarView) controller.get().getViewModel().getBinder().getView();
        assertEquals("home", view.getModuleName());
        assertEquals(5, view.getParams().getInt("n"));
        assertNull("the configuration is handed over once", LamarManager.getInstance().getConfigure2("demo",
                intent.getStringExtra(LamarActivity.EXTRA_SESSION_KEY)));

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void reportedPageStartAndEndGiveThePageDuration() {
        ReportEventModule report = new ReportEventModule();
        report.onPageStart("lamar_home");
        report.onPageEnd("lamar_home");

        String pageEnd = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Statistics")) {
            if (item.msg.startsWith("pageEnd page=lamar_home")) {
                pageEnd = item.msg;
            }
        }
        assertTrue(pageEnd, pageEnd != null && pageEnd.contains(" duration="));
    }
}
