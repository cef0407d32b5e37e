package app.core;

import static org.junit.Assert.assertFalse;

import com.quavivik.common.preference.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bind-install notice's show flag of this version, which a reset clears. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "bindinstallhelpertest")
public class BindInstallHelperTest {

    @Test
    public void aResetClearsTheShowFlag() {
        PreferenceHelper preferences = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        preferences.putBoolean(BindInstallHelper.getShowKey(RuntimeEnvironment.getApplication()), true);

        BindInstallHelper.resetShowFlag(RuntimeEnvironment.getApplication(), "1");
        assertFalse(preferences.getBoolean(BindInstallHelper.getShowKey(RuntimeEnvironment.getApplication()), true));
    }
}
