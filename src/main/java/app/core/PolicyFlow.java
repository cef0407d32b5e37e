/*
 * Runs the consent dialogs for one launch type as a queue of steps: an agree step, then a refuse
 * step. Each refusal polls the next step and shows it through DialogFactory. An agreement stores
 * the result for the record's version and reports success to the configured StepListener. When the
 * queue runs out the listener gets a failure, and a LOGIN flow with forceExit set ends the
 * process. Steps, keys and the policy record are fixed in the constructor.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.privacypolicy.process.LaunchType;

import java.util.concurrent.LinkedBlockingQueue;

public class PolicyFlow {

    private Activity activity;
    private PolicyConfig config;
    private LaunchType launchType;

    private LinkedBlockingQueue<Integer> steps;
    private EventKeys keys;

    private DialogFactory dialogFactory;
    private PolicyRecord policyRecord;
    /**
     * -1 until the first step is polled; this is the step reported if the queue was empty from the
     * start.
     */
    private int currentStep = -1;

    public PolicyFlow(Activity activity, PolicyConfig config, LaunchType launchType, DialogFactory dialogFactory, PolicyRecord policyRecord) {
        this.activity = activity;
        // A null config becomes the defaults: no listener, no suffix, and forceExit on.
        this.config = (config == null) ? new PolicyConfig.Builder().build() : config;
        this.launchType = launchType;
        this.dialogFactory = dialogFactory;
        this.policyRecord = policyRecord;
        StepPlanner planner = new StepPlanner();
        this.steps = planner.buildSteps(this.launchType);
        this.keys = planner.buildKeys(this.launchType, this.config.getSuffix());
    }

    public void start() {
        Logger.log("policy", "all steps:" + steps.toString());
        nextStep();
    }

    /**
     * Trace for LOGIN: the queue holds 11 and 12. The first call shows step 11, and a refusal
     * shows step 12. A second refusal finds the queue empty, reports false with step 12 and, with
     * the default config, exits.
     */
    private void nextStep() {
        if (steps.isEmpty()) {
            notifyResult(false);
            if (launchType == LaunchType.LOGIN && config.isForceExit()) {
                exitApp();
            }
            return;
        }
        Integer pollStep = steps.poll();
        Logger.log("policy", "tempStep:" + pollStep);
        this.currentStep = pollStep;
        // Version and content come from the record given at construction, so every step shows the
        // same policy.
        PolicyVersion version = new PolicyVersion(policyRecord.getVersion(), policyRecord.getContentPath());
        DialogFactory.DialogHolder holder = dialogFactory.showDialog(activity, keys, version, pollStep, resultCallback);
        // No dialog could be shown, so failure is reported for this step without advancing the
        // queue.
        if (holder == null) {
            notifyResult(false);
        }
    }

    private void exitApp() {
        System.exit(0);
    }

    private void notifyResult(boolean isAgreed) {
        if (config != null && config.getCallback() != null) {
            config.getCallback().onStepFinished(isAgreed, currentStep);
        }
    }

    private DialogFactory.ResultCallback resultCallback = new DialogFactory.ResultCallback() {
        @Override
        public void onAgreed(@DialogFactory.StepDef int step) {
            // Agreement ends the flow; the remaining queued steps are never shown.
            PrivacyPolicyManager.getInstance().saveResult(policyRecord.getVersion(), true);
            notifyResult(true);
        }

        @Override
        public void onRefused(@DialogFactory.StepDef int step) {
            nextStep();
        }
    };

    class StepPlanner {

        /**
         * A type not listed leaves the queue empty, so start reports a failure at once.
         */
        public LinkedBlockingQueue<Integer> buildSteps(LaunchType type) {
            LinkedBlockingQueue<Integer> list = new LinkedBlockingQueue<>();
            try {
                switch (type) {
                    case CALL_REGISTER:
                        list.put(DialogFactory.STEP_SIGNUP_AGREE);
                        list.put(DialogFactory.STEP_SIGNUP_REFUSE);
                        break;
                    case CALL_LOGIN:
                        list.put(DialogFactory.STEP_SIGNIN_AGREE);
                        list.put(DialogFactory.STEP_SIGNIN_REFUSE);
                        break;
                    case UN_LOGIN:
                        list.put(DialogFactory.STEP_OTHER_AGREE);
                        list.put(DialogFactory.STEP_OTHER_REFUSE);
                        break;
                    case LOGIN:
                        list.put(DialogFactory.STEP_RUNTIME_AGREE);
                        list.put(DialogFactory.STEP_RUNTIME_REFUSE);
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return list;
        }

        public EventKeys buildKeys(LaunchType type, String suffix) {
            switch (type) {
                case CALL_REGISTER:
                    return new EventKeys(EventKeys.TYPE_SIGNUP);
                case CALL_LOGIN:
                    return new EventKeys(EventKeys.TYPE_SIGNIN);
                case UN_LOGIN:
                    // Only UN_LOGIN keys take the configured suffix, trimmed: suffix " Home "
                    // gives names ending in OtherHome. Other types ignore the suffix, and an
                    // unlisted type gives null keys, which DialogFactory treats as nothing to
                    // count.
                    String extra = TextUtils.isEmpty(suffix) ? "" : suffix.trim();
                    return new EventKeys(EventKeys.TYPE_OTHER + extra);
                case LOGIN:
                    return new EventKeys(EventKeys.TYPE_RUNTIME);
            }
            return null;
        }
    }

}
