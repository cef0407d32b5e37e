/*
 * Requests an ad for a placement key and, when the response carries a bundled app whose "url|type"
 * string parses and which canShow accepts (network up, app not installed), shows one checkable
 * item for it and reports an exposure. The host later calls startBindInstall, which reports the
 * item's checked state and, only if the item is still checked and still eligible, downloads the
 * app and reports "downloaded" on success. All three reports share one DSPJournalInfo that
 * buildJournalInfo builds from the stored response on first use and then caches. The style setters
 * only store values that are handed to the item when it is created, so they take effect only if
 * called before the ad response arrives.
 */
package com.quavivik.dsp.views.bindinstall;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.views.DSPBaseView;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import app.core.AdClickHandler;
import app.core.AdRequest;
import app.core.AppInstallUtils;
import app.core.DSPJournalReporter;
import app.core.DSPSdk;
import app.core.DSPSize;
import app.core.DspLinkInfo;
import app.core.DspPrefs;
import app.core.DSPDebugLog;
import app.core.FileDownloadInfo;
import app.core.DspApi;
import app.core.NetworkUtils3;
import com.quavivik.restvolley.webapi.ResponseCallback;

/**
 * 捆绑安装
 */

public class BindInstallView extends DSPBaseView implements View.OnClickListener {

    private static final String TAG = "BindInstallView";

    /**
     * Divides the download URL from the type in urlAndType; the split below uses the escaped form
     * "\\|" because a bare '|' is a regex alternation.
     */
    public static final String SEPARATOR = "|";

    private BindInstallViewItem bindItemView;
    private LinearLayout bindSelectLayout;

    /**
     * Set only after urlAndType parses; while it is null, startBindInstall returns without
     * downloading.
     */
    private DspLinkInfo bindAppInfo;
    /**
     * Kept so buildJournalInfo can read the stored id under "request" + key.
     */
    private String requestKey;

    /**
     * Last successful response; buildJournalInfo returns null until this is set.
     */
    private DSPEntity adEntity;
    /**
     * Built once and reused by every report from this view.
     */
    private DSPJournalInfo journalInfo;

    /**
     * Defaults passed to the item when it is created; the public setters below overwrite them.
     */
    private int textSize = 12;
    private int uncheckedTextColor = R.color.dark_grey;
    private int checkedTextColor = R.color.dark_grey;
    private int selectedImage = R.drawable.dsp_icon_select;
    private int unselectedImage = R.drawable.dsp_icon_unselect;

    public BindInstallView(Context context) {
        this(context, null);
    }

    public BindInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the lookup below searches this view's own children.
        RelativeLayout rootViewLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_bind_install, this);
        setGravity(Gravity.CENTER);
        bindSelectLayout = (LinearLayout) rootViewLayout.findViewById(R.id.bind_select_layout);
    }

    /**
     * 获取捆绑安装app
     *
     * @param key 请求key
     */
    public void loadBindInstallAd(String key) {
        // Stored before the request so that journal info built later can find the matching stored
        // id.
        this.requestKey = key;
        final String extraJson = DSPSdk.getExtra(key);
        // The size string is fixed here rather than taken from the view's measured size.
        AdRequest request = AdClickHandler.buildRequest(getContext(), key, extraJson, "500*100");
        DspApi.requestAds(getContext(), request, new ResponseCallback<DSPEntity>() {
            @Override
            public void onSuccess(int statusCode, DSPEntity model, Map<String, String> headers, boolean isStale, long localTimestamp, String response) {
                Log.d(TAG, "onSuccess: " + model.toString());
                adEntity = model;
                // Only the first bundled app in the list is used; an empty list leaves the view as
                // it was.
                if (model.getData().getAd().getBindInstallAppInfos().size() > 0) {
                    DSPEntity.DataBean.AD.BindInstallAppInfo data = model.getData().getAd().getBindInstallAppInfos().get(0);
                    if (data == null) return;
                    final String appName = data.getAppName();
                    final String urlAndType = data.getUrlAndType();
                    // Both the title and the "url|type" string must be non-empty, or nothing is
                    // shown.
                    if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(urlAndType)) return;
                    if (urlAndType.contains(SEPARATOR)) {
                        String[] split = urlAndType.split("\\|");
                        if (split.length > 1) {
                            final String url = split[0];
                            final String type = split[1];
                            bindAppInfo = new DspLinkInfo();
                            bindAppInfo.setType(type);
                            bindAppInfo.setTitle(appName);
                            bindAppInfo.setUrl(url);

                            // canShow runs here and again in startBindInstall, because network
                            // state and installed apps can change in between.
                            if (bindAppInfo == null || !canShow(bindAppInfo)) {
                                return;
                            }

                            BindInstallView.this.setVisibility(VISIBLE);

                            // Every successful load adds another item to the layout, and
                            // bindItemView then refers to the newest one.
                            bindItemView = new BindInstallViewItem(getContext(), bindAppInfo);
                            bindItemView.setCheckImageResource(unselectedImage, selectedImage);

                            // The argument order is checked color first, then unchecked color,
                            // matching the item's setTextColor.
                            bindItemView.setTextColor(checkedTextColor, uncheckedTextColor);

                            bindItemView.setTextSize(textSize);
                            bindSelectLayout.addView(bindItemView);
                            // The first report builds and caches journalInfo, so the size recorded
                            // is whatever the item measures at this moment, and later reports
                            // reuse that size.
                            reportShow(); //上报曝光

                        }
                    }
                }
            }

            @Override
            public void onFail(int statusCode, DSPEntity model, Map<String, String> headers, boolean isStale, long localTimestamp, String response) {
                Log.e(TAG, "onFail: " + model.toString());
            }
        });
    }

    /**
     * Sends "show" only once an ad response has been stored, because buildJournalInfo returns null
     * before that.
     */
    private void reportShow() {
        //上报曝光
        if (buildJournalInfo() != null) {
            DSPJournalReporter.getInstance().reportEvent(getContext(), journalInfo, "show");
        }
    }

    private void reportCheckState() {
        if (buildJournalInfo() != null) {
            // Reports the user's final choice as "selected" or "unselected".
            String state = bindItemView.isChecked() ? "selected" : "unselected";
            DSPJournalReporter.getInstance().reportEvent(getContext(), journalInfo, state);
        }
    }

    /**
     * 判断是否可以显示
     */
    private boolean canShow(DspLinkInfo bindAppInfo) {
        // True only when a network is available and AppInstallUtils does not report the app as
        // installed; the URL string is what gets passed for that check.
        return NetworkUtils3.isNetworkAvailable(NetworkUtils3.getNetworkType(getContext()))
                && !AppInstallUtils.isAppInstalled(getContext(), bindAppInfo.getUrl());
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 开始捆绑安装流程
     */
    public void startBindInstall() {
        // Returns without reporting anything when no item was ever shown.
        if (bindItemView == null) return;
        // The choice is reported before the eligibility check, so an unchecked or now-ineligible
        // item is still logged even though no download follows.
        reportCheckState();//上报选中状态
        if (bindAppInfo == null || !canShow(bindAppInfo) || bindItemView == null || !bindItemView.isChecked()) {
            DSPDebugLog.logDebug("bind install model is null all not show or is not checked.");
            return;
        }
        if (!TextUtils.isEmpty(bindAppInfo.getUrl())) {
            downloadApp(bindAppInfo.getUrl());
        } else {
            DSPDebugLog.logDebug("bind install url is empty.");
        }
    }

    /**
     * 下载捆绑的app
     */
    private void downloadApp(String url) {
        // Only a successful download is reported; start, failure and progress are ignored.
        AdClickHandler.downloadApkWithCallback(getContext(), url, new RestVolleyDownload.DownloadListener() {
            @Override
            public void onDownloadStart(String url) {

            }

            @Override
            public void onDownloadSuccess(String url, File file, int status, FileDownloadInfo downloadInfo) {
                // 上报下载
                if (buildJournalInfo() != null) {
                    DSPJournalReporter.getInstance().reportEvent(getContext(), journalInfo, "downloaded");
                }
            }

            @Override
            public void onDownloadFailure(String url, Exception e, int status, FileDownloadInfo downloadInfo) {

            }

            @Override
            public void onDownloadProgress(String url, long done, long total, File file, int status, FileDownloadInfo downloadInfo) {

            }
        });
    }

    /**
     * Stores the unselected image first, then the selected one; items already on screen keep their
     * images.
     */
    public void setImageResourceId(int unSelectId, int selectId) {
        this.unselectedImage = unSelectId;
        this.selectedImage = selectId;
    }


    /**
     * Stores the checked color first, then the unchecked one; these are color resource ids, not
     * color values.
     */
    public void setTextColorResourceId(int checkedColorId, int uncheckedColorId) {
        this.checkedTextColor = checkedColorId;
        this.uncheckedTextColor = uncheckedColorId;
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(int size) {
        this.textSize = size;
    }

    /**
     * 构造上报
     */
    private DSPJournalInfo buildJournalInfo() {
        // Once built, the cached info is returned unchanged, even if a later response replaces
        // adEntity.
        if (journalInfo != null) return journalInfo;
        if (adEntity == null) return null;
        int sid = adEntity.getData().getAd().getSid();
        int atyp = adEntity.getData().getAd().getAType();
        boolean isDefault = adEntity.getData().getAd().isIsDefault();
        // Looks up the id stored under "request" + requestKey, and uses "" if none is stored.
        String eid = DspPrefs.getString2("request" + requestKey, "");
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(getContext(), sid, eid, isDefault, atyp);
        ArrayList<DSPEntity.DataBean.AD.ADInfo> adInfoList = adEntity.getData().getAd().getAdInfoList();
        // Activity, cost, strategy and creative fields come from the first ADInfo only, and are
        // skipped when the list is empty or its first entry is null.
        if (adInfoList.size() > 0) {
            DSPEntity.DataBean.AD.ADInfo info = adInfoList.get(0);
            if (info != null) {
                builder.setActivityId(info.getActivityId())
                        .setCost(info.getCost())
                        .setStrategyId(info.getStrategyId())
                        .setCreativeId(info.getCreativeId())
                        .setStrategyType(info.getStrategyType());
            }
        }

        if (adEntity.getData().getAd().getBindInstallAppInfos().size() > 0) {
            DSPEntity.DataBean.AD.BindInstallAppInfo data = adEntity.getData().getAd().getBindInstallAppInfos().get(0);
            if (data != null) {
                builder.setResourceId(data.getResourceId());
            }
        }

        // The size is taken from the item's current width and height, which are 0 if it has not
        // been laid out yet.
        if (bindItemView != null) {
            builder.setSize(new DSPSize(bindItemView.getWidth(), bindItemView.getHeight()));
        }

        journalInfo = builder.build();

        return journalInfo;

    }
}
