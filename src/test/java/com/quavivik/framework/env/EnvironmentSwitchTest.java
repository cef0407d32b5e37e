package com.quavivik.framework.env;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppConfig6;
import app.core.OcsHostConfig;

/** The environment switch: the env-changed broadcast of a sender with the app's permission moves the app to another environment, and the hosts follow. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "environmentswitchtest")
public class EnvironmentSwitchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void sendEnvChanged(String packageName, HJEnvironment environment) {
        Intent intent = new Intent(HJEnvironment.ACTION_ENV_CHANGED);
        intent.putExtra(HJEnvironment.EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(HJEnvironment.EXTRA_ENV_CODE, environment.getCode());
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void switchReachesTheHostsOfThisAppOnly() {
        // the environment manager, signed as the app, holds its permission
        shadowOf(app).grantPermissions(app.getPackageName() + ".permission.ENV_CHANGED");
        AppConfig6 config = AppConfig6.getInstance();
        config.setEnvironment(HJEnvironment.ENV_RELEASE);
        OcsHostConfig.refresh();
        assertEquals("https://lessons.api.example", OcsHostConfig.coursewareHost);

        sendEnvChanged("com.example.other", HJEnvironment.ENV_ALPHA);
        assertEquals(HJEnvironment.ENV_RELEASE, config.getEnvironment());

        sendEnvChanged(app.getPackageName(), HJEnvironment.ENV_BETA);
        assertEquals(HJEnvironment.ENV_BETA, config.getEnvironment());
        OcsHostConfig.refresh();
        assertEquals("http://stage-lessons.api.example", OcsHostConfig.coursewareHost);
    }

    @Test
    public void aSenderWithoutThePermissionCannotSwitch() {
        AppConfig6.getInstance().setEnvironment(HJEnvironment.ENV_RELEASE);
        sendEnvChanged(app.getPackageName(), HJEnvironment.ENV_ALPHA);
        assertEquals(HJEnvironment.ENV_RELEASE, AppConfig6.getInstance().getEnvironment());
    }

    @Test
    public void releaseHostsIncludeTheReleaseEditor() {
        AppConfig6 config = AppConfig6.getInstance();
        config.setEnvironment(HJEnvironment.ENV_BETA);
        OcsHostConfig.refresh();
        config.setEnvironment(HJEnvironment.ENV_RELEASE);
        OcsHostConfig.refresh();
        assertEquals("https://authoring.files.example", OcsHostConfig.editorHost);
    }

    @Test
    public void withoutTheEnvironmentManagerTheAppRunsOnRelease() {
        assertEquals(HJEnvironment.ENV_RELEASE, HJEnvironment.getEnvCode(app));
        assertEquals(HJEnvironment.Mode.MODE_NON_DEV, HJEnvironment.getMode(app));
    }
}
