/*
 * Shows the web page of one group in a browser fragment. The page URL is built from the
 * extra_subject_id group id, an optional from flag and any extra query parameters passed in a
 * SerializableMap. The edit button appears only when the group service reports one of four power
 * flags for the group; this is checked on load, on resume and whenever the TimerNotifier
 * observable notifies. The page reloads when the app returns to the foreground and when the edit
 * flow comes back with its refresh result, while other activity results are passed on to the
 * fragment. Listeners are added in onCreate and removed in onDestroy.
 */
package com.quavivik.ralnotor.group.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.browser.CCX5WebBrowserLifeCycleCallback;
import com.quavivik.ralnotor.browser.CoreWebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.business.group.object.SerializableMap;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.js.JSSDK;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import java.util.Observable;
import java.util.Observer;

import app.core.DialogNavigator;
import app.core.ConfigManager;
import app.core.GroupServiceImpl;
import app.core.GroupShareImpl;
import app.core.GroupShareVo;
import app.core.IntentExtras;
import app.core.ListenerManager;
import app.core.PrioritizedLifecycleListener;
import app.core.ServiceLocator;
import app.core.ServiceRegistry;
import app.core.TimerNotifier;

public class GroupMaterialWebActivity extends AbstractActivity implements View.OnClickListener, Observer {
    /**
     * Intent extra that, when true, adds from=groupDetail to the page URL.
     */
    public static final String EXTRA_HIDE_OPERATION_BTN = "hide_operation_btn";
    /**
     * Request code given to the edit flow; onActivityResult pairs it with RESULT_CODE_REFRESH to
     * reload the page.
     */
    private final static int REQUEST_CODE_EDIT_GROUP = 1004;
    private final static int RESULT_CODE_REFRESH = 1005;
    private long groupId;
    private boolean hideOperationButton = false;
    private X5HJWebViewFragment webFragment;
    private Map<String, String> extraParams;
    private ImageView editButton;

    /** The onCreate body as its closure (GroupMaterialWebBundleInvoker) runs it. */
    public static void onCreateBody(GroupMaterialWebActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The target of the advised setContentView call (GroupMaterialWebInvoker). */
    public static void setContentViewBody(GroupMaterialWebActivity caller, GroupMaterialWebActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_activity_material);
        // The views must exist before loadWebPage runs, because that method ends by updating
        // editButton.
        initViews();
        loadWebPage();
        registerListeners();
    }

    @Override
    protected void onResume() {
        // Permissions may change while the screen is in the background, so the edit button is
        // rechecked on every resume.
        super.onResume();
        updateEditButtonVisibility();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_back) {
            finish();
        } else if (id == R.id.iv_edit_group_info) {
            openEditGroupInfo();
        } else if (id == R.id.iv_share_pic) {
            //分享页面
            GroupVo group = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
            // A group missing from the repository is shared with an empty name instead of failing.
            String groupName = group != null ? group.getGroupName() : "";
            // The long group id is narrowed to int for the share object.
            GroupShareImpl.INSTANCE.shareGroup(new GroupShareVo(this, (int) groupId, groupName));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof TimerNotifier) {
            // Moves to the UI thread before changing the button, since the observable may notify
            // from another thread and views must be changed on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateEditButtonVisibility();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT_GROUP && resultCode == RESULT_CODE_REFRESH) {
            //编辑结束后刷新当前界面
            if (data == null) {
                return;
            }
            if (webFragment != null) {
                webFragment.webView().reload();
            }
        } else {
            if (webFragment != null) {
                webFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterListeners();
        // Clears the JS event listener on the shared JSSDK instance when the screen goes away.
        JSSDK.getInstance().setOnJSEventAddListener(null);
    }

    private void initViews() {
        ImageView imgBack = (ImageView) findViewById(R.id.image_back);
        imgBack.setOnClickListener(this);

        //分享按钮
        ImageView imgShare = (ImageView) findViewById(R.id.iv_share_pic);
        imgShare.setOnClickListener(this);

        editButton = (ImageView) findViewById(R.id.iv_edit_group_info);
        editButton.setOnClickListener(this);
    }

    private void loadWebPage() {
        // Missing extras leave the group id at -1 and the map null.
        groupId = getIntent().getLongExtra("extra_subject_id", -1L);
        hideOperationButton = getIntent().getBooleanExtra(EXTRA_HIDE_OPERATION_BTN, false);
        extraParams = getExtraMap(getIntent());
        // The fragment is built only when none exists yet.
        if (webFragment == null) {
            String rootUrl = ConfigManager.getInstance().getConfig("ct_web_browser_url_v6");
            String url = rootUrl + String.format("m/group/%s", groupId);
            if (hideOperationButton) {
                // Example: with root R and group 42, the URL is R + "m/group/42?from=groupDetail".
                url = url + "?from=" + "groupDetail";
            }
            if (extraParams != null && extraParams.size() > 0) {
                int mapSize = extraParams.size();
                StringBuilder urlBuilder = new StringBuilder(url);
                // The first extra parameter is joined with "&" if from was already added and with
                // "?" otherwise.
                if (hideOperationButton) {
                    urlBuilder.append("&");
                } else {
                    urlBuilder.append("?");
                }
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    // Counting down mapSize leaves off the "&" after the last pair; for example
                    // {a=1, b=2} gives "?a=1&b=2", with each key and value URI-encoded.
                    --mapSize;
                    if (mapSize == 0) {
                        urlBuilder.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
                    } else {
                        urlBuilder.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue())).append("&");
                    }
                }
                url = urlBuilder.toString();
            }
            X5WebBrowserOptions options = CCBrowserHammer.getInstance().getWebBrowserOptionsBuilder(this)
                    .setWebBrowserLifeCycleCallback(new CCX5WebBrowserLifeCycleCallback(null))
                    .setWebViewCallback(CCBrowserSDK.getInstance().getX5DefaultWebViewCallback())
                    .build();
            webFragment = X5HJWebViewFragment.newInstance(url, new CoreWebBrowserJSEvent(), options);
        }
        // commitAllowingStateLoss lets the transaction commit even if the activity state has
        // already been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, webFragment).commitAllowingStateLoss();
        updateEditButtonVisibility();
    }

    private Map<String, String> getExtraMap(Intent intent) {
        Map<String, String> extraParamsMap = null;
        // Any exception, such as an extra that is not a SerializableMap, is printed and leaves the
        // result null, so the URL gets no extra parameters.
        try {
            if (intent.getSerializableExtra(IntentExtras.ENTER_LIVE_MAP_KEY) != null)
                extraParamsMap = ((SerializableMap) intent.getSerializableExtra(IntentExtras.ENTER_LIVE_MAP_KEY)).getMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extraParamsMap;
    }

    private void updateEditButtonVisibility() {
        if (hasGroupPermission()) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    private void openEditGroupInfo() {
        DialogNavigator navigator = ServiceRegistry.getInstance().get(DialogNavigator.class);
        if (navigator != null) {
            // Passes the group id narrowed to int, along with REQUEST_CODE_EDIT_GROUP, to the
            // navigator; nothing happens if no DialogNavigator is registered.
            navigator.finishAll(this, (int) groupId, REQUEST_CODE_EDIT_GROUP);
        }
    }

    private boolean hasGroupPermission() {
        // The button shows if the group service reports any one of power flags 4, 3, 7 or 5 for
        // this group.
        return hasPermission4() || hasPermission3() || hasPermission7() || hasPermission5();
    }

    private void registerListeners() {
        // This screen observes the comment state object; update acts only when the notifying
        // object is a TimerNotifier.
        ServiceLocator.getInstance().getTaskRepository().getCommentState().addObserver(this);
        ListenerManager.getInstance().addLifecycleListener(webRefreshListener);
    }

    private void unregisterListeners() {
        ServiceLocator.getInstance().getTaskRepository().getCommentState().deleteObserver(this);
        ListenerManager.getInstance().removeLifecycleListener(webRefreshListener);
    }

    private boolean hasPermission4() {
        return GroupServiceImpl.instance.hasPowerFlag(groupId, 4);
    }

    private boolean hasPermission3() {
        return GroupServiceImpl.instance.hasPowerFlag(groupId, 3);
    }

    private boolean hasPermission7() {
        return GroupServiceImpl.instance.hasPowerFlag(groupId, 7);
    }

    private boolean hasPermission5() {
        return GroupServiceImpl.instance.hasPowerFlag(groupId, 5);
    }

    /**
     * Reloads the page each time the app comes to the foreground, so that it shows current data;
     * the background and close callbacks do nothing.
     */
    private PrioritizedLifecycleListener webRefreshListener = new PrioritizedLifecycleListener(ListenerPriority.LOWEST) {
        @Override
        public void onForeground() {
            if (webFragment != null) {
                webFragment.webView().reload();
            }
        }

        @Override
        public void onBackground() {

        }

        @Override
        public void onClose() {

        }
    };
}
