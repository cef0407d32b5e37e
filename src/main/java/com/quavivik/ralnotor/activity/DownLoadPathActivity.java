/*
 * Lets the user pick which storage volume downloads go to. onCreate hands a join point and closure
 * to PermissionAspect, and onCreateBody then calls the base onCreate, sets the layout through
 * FingerRootViewAspect, binds views and asks for external-storage permission. Only when permission
 * is granted does it build sdCardList from the mounted volumes, flag the saved choice and attach
 * an SdCardAdapter, while a denial closes the screen. Tapping a row saves its position for the
 * current user, points OCSDownloadManager at that user's app path and returns
 * RESULT_LOCATION_CHANGED.
 */
package com.quavivik.ralnotor.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.common.model.SDCardVO;
import com.quavivik.ralnotor.common.model.SDInfo;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.ActivityTransitions;
import app.core.AppInitializer;
import app.core.AppStoragePaths;
import app.core.DownLoadPathActivityTask;
import app.core.DownLoadPathActivityBundleCall;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.OCSDownloadManager;
import app.core.PermissionAspect;
import app.core.PermissionCallback;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.PreferenceStore;
import app.core.SdCardAdapter;
import app.core.ValueConverter;

public class DownLoadPathActivity extends AbstractActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static JoinPoint.StaticPart setContentViewJoinPoint = null;
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    public static final int RESULT_LOCATION_CHANGED = 10002;
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;
    private ImageView backButton, searchButton;
    private TextView titleText;

    /**
     * Empty until permission is granted. It holds only volumes with a positive total size, so its
     * indexes can differ from those of the raw volume list.
     */
    List<SDCardVO> sdCardList = new ArrayList<>();
    ListView locationListView;

    static {
        // Runs at class load, so both StaticPart fields are set before the first onCreate builds
        // join points from them.
        initStaticParts();
    }

    // Join point descriptions for the woven setContentView call and onCreate execution.
    private static void initStaticParts() {
        Factory factory = new Factory("DownLoadPathActivity.java", DownLoadPathActivity.class);
        setContentViewJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.activity.DownLoadPathActivity", "int", "layoutResID", "", "void"), 60);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.quavivik.ralnotor.activity.DownLoadPathActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 59);
    }

    // Body of onCreate, run by the aspect through its closure.
    public static final void onCreateBody(DownLoadPathActivity downLoadPathActivity, Bundle savedInstanceState, JoinPoint joinPoint) throws Throwable {
        // The base onCreate runs first and the layout is set next. initViews comes only after
        // that, because findViewById finds views only once the layout is in place.
        downLoadPathActivity.superOnCreate(savedInstanceState);
        // This is the join point for the setContentView call. The closure built next carries the
        // activity twice (caller and target), the boxed layout id and this join point, in the
        // order setContentViewBody takes them.
        JoinPoint makeJoinPoint = Factory.makeJP(setContentViewJoinPoint, downLoadPathActivity, downLoadPathActivity, ValueConverter.box(R.layout.activity_download_location));
        FingerRootViewAspect aspectOf = FingerRootViewAspect.aspectOf();
        DownLoadPathActivityTask downLoadPathActivityActivityCall = new DownLoadPathActivityTask(new Object[]{downLoadPathActivity, downLoadPathActivity, ValueConverter.box(R.layout.activity_download_location), makeJoinPoint});
        aspectOf.adviceActivityContentView(downLoadPathActivityActivityCall.linkClosureAndJoinPoint(4112));
        downLoadPathActivity.initViews();
        downLoadPathActivity.requestSdCardPermission(new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // The list is filled before marking, since markSelectedLocation indexes into it.
                // The adapter is attached last so it sees both.
                downLoadPathActivity.loadSdCardList();
                downLoadPathActivity.markSelectedLocation();
                downLoadPathActivity.locationListView.setAdapter(new SdCardAdapter(AppInitializer.getInstance().getContext(), downLoadPathActivity.sdCardList));
            }

            @Override
            public void permissionDenied() {
                // Without storage access there is nothing to list, so the screen closes.
                downLoadPathActivity.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The setup itself is in onCreateBody. Here the activity, the bundle and the onCreate
            // join point are packed in the order onCreateBody takes them and given to
            // PermissionAspect.onActivityCreate.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            PermissionAspect aspect = PermissionAspect.getInstance();
            Object[] args = {this, savedInstanceState, joinPoint};
            aspect.onActivityCreate(new DownLoadPathActivityBundleCall(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the aspect, checked ones included, propagates unchanged.
            throw rethrow(throwable);
        }
    }

    // Body of the woven setContentView call.
    public static final void setContentViewBody(DownLoadPathActivity outerThis, DownLoadPathActivity target, int layoutResId, JoinPoint joinPoint) {
        target.setContentView(layoutResId);
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.image_back);
        this.searchButton = (ImageView) findViewById(R.id.search);
        this.titleText = (TextView) findViewById(R.id.actionbar_title);
        this.locationListView = (ListView) findViewById(R.id.setting_listView_location);
        // The shared action bar shows this screen's title, with back visible and search hidden.
        // The activity itself handles back clicks and row taps.
        this.titleText.setText(getString(R.string.setting_location_choice));
        this.backButton.setVisibility(View.VISIBLE);
        this.searchButton.setVisibility(View.GONE);
        this.backButton.setOnClickListener(this);
        this.locationListView.setOnItemClickListener(this);
    }

    /**
     * Reads the user's saved location index and flags that entry. An index past the end, for
     * example 2 when only two volumes qualify, leaves every entry unselected.
     */
    final void markSelectedLocation() {
        int userId = AccountLoginManager.getInstance().getUserId();
        int curLocationIndex = PreferenceStore.getInstance().getLocationSet(userId);
        if (curLocationIndex < this.sdCardList.size()) {
            this.sdCardList.get(curLocationIndex).setSelected(true);
        }
    }

    @Override
    public void onClick(View button) {
        // Only the back button is handled. It closes without setResult, so the caller gets
        // Android's default RESULT_CANCELED.
        switch (button.getId()) {
            case R.id.image_back:
                finish();
                ActivityTransitions.exitToRightAnim(this);
                return;
            default:
                return;
        }
    }

    public void requestSdCardPermission(PermissionCallback callback) {
        Logger.log("requestPermissionOfSDCard", "requestPermission");
        // Read and write external storage are requested as one item. The listener below only logs
        // each outcome and forwards it to callback, so the caller decides what each outcome does.
        PermissionItem permissionItem = new PermissionItem("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        permissionItem.settingText(getString(R.string.cc_permission_setting_text)).needGotoSetting(true).deniedMessage(getString(R.string.cc_permission_download_path_deny_message)).deniedButton(getString(R.string.cc_permission_cancel));
        PermissionDispatcher.from(this).request(permissionItem, new PermissionListener() {
            @Override
            public void permissionGranted() {
                Logger.log("requestPermissionOfSDCard", "permissionGranted");
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                Logger.log("requestPermissionOfSDCard", "permissionDenied");
                callback.permissionDenied();
            }
        });
    }

    final void loadSdCardList() {
        // Appends one SDCardVO per volume from getSdInfoList, copying free size, total size and
        // path. The first volume is named with setting_location_1, and later ones use
        // setting_location_2 plus the loop index, so the third volume gets that text followed by
        // 2. Volumes with a total size of 0 or less are dropped only after naming, so names keep
        // the raw index even when an earlier volume was skipped.
        List<SDInfo> lsdis = NetworkUtils.getSdInfoList(AppInitializer.getInstance().getContext());
        int mounted = lsdis.size();
        for (int i = 0; i < mounted; i++) {
            SDCardVO vo = new SDCardVO();
            vo.setFreeSize(lsdis.get(i).getFreeSize());
            vo.setTotalSize(lsdis.get(i).getTotalSize());
            vo.setPath(lsdis.get(i).getPath());
            if (i == 0) {
                vo.setName(getString(R.string.setting_location_1));
            } else {
                vo.setName(getString(R.string.setting_location_2) + i);
            }
            if (vo.getTotalSize() > 0) {
                this.sdCardList.add(vo);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saves the tapped position as this user's location index, which markSelectedLocation
        // reads back through getLocationSet on the next visit. It then reports
        // RESULT_LOCATION_CHANGED, resets the download manager's store directory from
        // AppStoragePaths for the same user, and closes.
        int userId = AccountLoginManager.getInstance().getUserId();
        PreferenceStore.getInstance().setLocationSet(userId, position);
        setResult(RESULT_LOCATION_CHANGED);
        OCSDownloadManager.getInstance().setStoreDir(AppStoragePaths.getAppPath(this, userId));
        finish();
        ActivityTransitions.exitToRightAnim(this);
    }

    /**
     * Rethrows any Throwable unchanged by casting it to an inferred unchecked type. The
     * RuntimeException return type only lets callers write throw rethrow(t), so that statement
     * ends the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateBody a way to reach the base class's onCreate, which a static
     * method cannot call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
