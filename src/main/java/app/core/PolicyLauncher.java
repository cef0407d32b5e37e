package app.core;

import android.app.Activity;

import com.quavivik.privacypolicy.process.LaunchType;

/**
 * Asks for the privacy policy where the launch type says: the policy's dialog steps run while the
 * policy in use is not yet agreed to; once it is, the config's listener hears at once that it is.
 */
public class PolicyLauncher {

    public static void launch(Activity activity, DialogFactory dialogFactory, PolicyConfig config, LaunchType launchType) {
        PolicyRecord record = PrivacyPolicyManager.getInstance().checkUpdate();
        if (record == null) {
            if (config != null && config.getCallback() != null) {
                config.getCallback().onStepFinished(true, -1);
            }
            return;
        }
        new PolicyFlow(activity, config, launchType, dialogFactory, record).start();
    }
}
