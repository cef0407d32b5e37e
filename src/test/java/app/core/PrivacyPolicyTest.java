package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.quavivik.privacypolicy.process.LaunchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The privacy policy: its dialogs are shown until the policy is agreed to, and the answer is remembered. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "privacypolicytest")
public class PrivacyPolicyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> shownSteps = new ArrayList<>();
    private final List<Boolean> results = new ArrayList<>();
    private DialogFactory.ForwardingCallback shown;
    private Activity activity;
    private DialogFactory dialogs;
    private PolicyConfig config;

    @Before
    public void setUp() {
        AppConfig6.getInstance().init(app, "1.0.0", "test");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the dialogs themselves: a plain dialog per step, answered through the factory's callback
        dialogs = new DialogFactory((activity, policy, step, callback) -> {
            shownSteps.add(step);
            shown = callback;
            return new DialogFactory.DialogHolder(new Dialog(activity));
        });
        PolicyConfig.Builder builder = new PolicyConfig.Builder();
        builder.setForceExit(false);
        builder.setCallback(new StepListener() {
            @Override
            public void onStepStarted(int step) {
            }

            @Override
            public void onStepFinished(boolean isSuccess, int step) {
                results.add(isSuccess);
            }
        });
        config = builder.build();
    }

    @Test
    public void shownUntilAgreedAndRemembered() {
        PolicyLauncher.launch(activity, dialogs, config, LaunchType.LOGIN);
        shown.onRefuseClick();
        shown.onAgreeClick();
        assertEquals(java.util.Arrays.asList(DialogFactory.STEP_RUNTIME_AGREE, DialogFactory.STEP_RUNTIME_REFUSE), shownSteps);
        assertEquals(java.util.Arrays.asList(true), results);
        assertTrue(PrivacyPolicyManager.getInstance().isAgreed());
        assertTrue(AppConfig6.getInstance().isPrivacyAccepted());

        // the next start asks nothing and goes on
        assertNull(PrivacyPolicyManager.getInstance().checkUpdate());
        PolicyLauncher.launch(activity, dialogs, config, LaunchType.LOGIN);
        assertEquals(2, shownSteps.size());
        assertEquals(java.util.Arrays.asList(true, true), results);
    }

    @Test
    public void theLoginsPolicyDialogOffersAgreeOrDisagree() {
        PrivacyPolicyDialogHelper.getInstance().show(activity, false, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Agree", ((TextView) dialog.findViewById(com.quavivik.ralnotor.dialog.R.id.sureButton)).getText().toString());
        assertEquals("Disagree", ((TextView) dialog.findViewById(com.quavivik.ralnotor.dialog.R.id.cancelButton)).getText().toString());
    }

    @Test
    public void refusingEveryStepLeavesThePolicyToBeAskedAgain() {
        PolicyLauncher.launch(activity, dialogs, config, LaunchType.CALL_REGISTER);
        shown.onRefuseClick();
        shown.onRefuseClick();
        assertEquals(java.util.Arrays.asList(DialogFactory.STEP_SIGNUP_AGREE, DialogFactory.STEP_SIGNUP_REFUSE), shownSteps);
        assertEquals(java.util.Arrays.asList(false), results);
        assertFalse(PrivacyPolicyManager.getInstance().isAgreed());
        assertNotNull(PrivacyPolicyManager.getInstance().checkUpdate());
    }
}
