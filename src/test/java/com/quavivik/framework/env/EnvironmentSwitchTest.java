package com.quavivik.framework.env;

import static org.junit.Assert.assertEquals;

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

/** The environment switch: the env-changed broadcast moves the app to another environment, and the hosts follow. */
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
