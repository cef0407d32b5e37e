/*
 * Runs a network diagnosis against a list of domains read from configuration and shows the
 * combined log. Pressing the start button resets the log and the index, then diagnoseNextDomain
 * creates one LDNetDiagnoService for the current domain and starts it. Its update callback appends
 * to resultBuilder and the text view. Its finish callback either starts the next domain or, after
 * the last one, re-enables the button, so domains are checked one after another rather than in
 * parallel. The copy button puts the accumulated log on the clipboard, and onDestroy stops
 * whichever service is current.
 */
package com.quavivik.ralnotor.module.settings.ui;

import org.aspectj.lang.JoinPoint;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.netdiagno.LDNetDiagnoListener;
import com.quavivik.netdiagno.LDNetDiagnoService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.Logger;
import app.core.ConfigManager;
import app.core.ToastUtils;

/**
 * @desc 网络诊断
 */
public class DiagnoseActivity extends AbstractActivity implements View.OnClickListener, LDNetDiagnoListener {
    private TextView resultTextView, diagnoseTextView, copyTextView;
    private ImageButton backButton;
    private LDNetDiagnoService diagnoService;
    /**
     * Guards startDiagnosis so a press while a run is in progress is ignored; it is cleared only
     * when the last domain finishes.
     */
    private boolean diagnosing = false;
    private List<String> domains;
    /**
     * Index into domains of the service currently running; startDiagnosis sets it to -1 so the
     * first increment selects 0.
     */
    private int domainIndex = 0;
    /**
     * Null until the first diagnosis starts; copyResult relies on TextUtils.isEmpty treating null
     * as empty.
     */
    private StringBuilder resultBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose);
        loadDomains();
        /**
         * 顶部标题
         */
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.setting_diagnose);
        findViewById(R.id.image_back).setOnClickListener(this);
        /**
         * 初始化页面
         */
        resultTextView = (TextView) findViewById(R.id.resultTextView);
        diagnoseTextView = (TextView) findViewById(R.id.diagnoseTextView);
        copyTextView = (TextView) findViewById(R.id.copyTextView);
        copyTextView.setEnabled(true);
        copyTextView.setTextColor(getResources().getColor(R.color.black));

        diagnoseTextView.setOnClickListener(this);
        copyTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.diagnoseTextView:
                startDiagnosis();
                break;
            case R.id.copyTextView:
                copyResult();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent service needs stopping, because each earlier one had already
        // reported finishing before the next was created.
        if (diagnoService != null) {
            diagnoService.stopNetDialogsis();
            diagnoService = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void OnNetDiagnoFinished(String log) {
        // With three domains the run ends when the finish callback arrives at index 2; any earlier
        // index starts the next domain.
        if (domainIndex == domains.size() - 1) {
            diagnoseTextView.setEnabled(true);
            diagnoseTextView.setText(R.string.diagnose_start);
            diagnoseTextView.setTextColor(getResources().getColor(R.color.black));
            diagnosing = false;
            Logger.info("结束诊断...");
        } else {
            diagnoseNextDomain();
        }
    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
        // The whole accumulated log is set again on each update, so the view always shows every
        // domain's output so far.
        resultBuilder.append(log);
        resultTextView.setText(resultBuilder.toString());
    }

    /**
     * 诊断域名
     */
    private void loadDomains() {
        String config = ConfigManager.getInstance().getConfig("net_diagnose_domain");
        // If the config is empty, domains stays null and startDiagnosis shows the domain error
        // instead of running.
        if (!TextUtils.isEmpty(config)) {
            // String.split drops trailing empty strings, so "a;b;" yields two domains, but an
            // empty entry between two separators is kept.
            String[] array = config.split(";");
            domains = new ArrayList<>(Arrays.asList(array));
        }
    }

    /**
     * 开始诊断
     */
    private void startDiagnosis() {
        if (diagnosing) {
            return;
        }

        if (domains == null || domains.size() == 0) {
            resultTextView.setText(R.string.diagnose_domain_error);
            return;
        }

        domainIndex = -1;
        resultBuilder = new StringBuilder();
        resultTextView.setText("...");
        diagnosing = true;
        // Disabling and greying the button mirrors the diagnosing flag; OnNetDiagnoFinished
        // restores both when the run ends.
        diagnoseTextView.setEnabled(false);
        diagnoseTextView.setText(R.string.diagnose_ing);
        diagnoseTextView.setTextColor(getResources().getColor(R.color.darkgray));
        Logger.info("开始诊断...");
        diagnoseNextDomain();
    }

    /**
     * 下一组诊断
     */
    private void diagnoseNextDomain() {
        domainIndex++;
        String domain = domains.get(domainIndex);
        Logger.info("诊断 domainIndex = " + domainIndex + ", domain = " + domain);

        String app_name = getString(R.string.app_name);
        String user_id = String.valueOf(AccountLoginManager.getInstance().getUserId());
        String deviceId = DeviceUtils.getDeviceID(this);
        // Each domain gets a fresh service that replaces the field, with this activity as the
        // listener for its callbacks.
        diagnoService = new LDNetDiagnoService(getApplicationContext(), domain, "com.example.ralnotor.gkkt", app_name, "7.2.8", user_id, deviceId, this);
        diagnoService.setIfUseJNICTrace(true);
        diagnoService.execute();
    }

    /**
     * 复制诊断结果
     */
    private void copyResult() {
        // Nothing is copied before a run has produced any output.
        if (TextUtils.isEmpty(resultBuilder)) {
            return;
        }

        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, resultBuilder.toString()));
        ToastUtils.show(this, getString(R.string.already_copy));
    }

    /**
     * The woven form of onCreate that DiagnoseBundleCall runs: the body this activity has.
     */
    public static final void advisedOnCreate(DiagnoseActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven form of the setContentView call that DiagnoseCall runs.
     */
    public static final void advisedSetContentView(DiagnoseActivity activity, DiagnoseActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
