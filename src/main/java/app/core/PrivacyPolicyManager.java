/*
 * A process-wide singleton that tracks whether the current policy version was agreed to and
 * fetches newer policy text. loadPolicy reads the recorded version, refreshes the agreed flag,
 * then loads a remote config. If that config names a higher integer version, the text at its URL
 * is downloaded and written to the files directory in the background. It is then passed to
 * PolicyRecord.saveContent, which makes it current only after verification. checkUpdate returns
 * the full record when its version lacks stored consent.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.LoadConfigCallback;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.privacypolicy.data.PrivacyDoraemonBean;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class PrivacyPolicyManager {

    /**
     * volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PrivacyPolicyManager sInstance;

    /**
     * Mirrors the stored result for the last checked version; the same value is copied into
     * AppConfig6.
     */
    private volatile boolean agreed = false;

    private PrivacyPolicyManager() {
    }

    public static PrivacyPolicyManager getInstance() {
        if (sInstance == null) {
            synchronized (PrivacyPolicyManager.class) {
                if (sInstance == null) {
                    sInstance = new PrivacyPolicyManager();
                }
            }
        }
        return sInstance;
    }

    public void loadPolicy() {
        final Context context = AppConfig6.getInstance().getContext();
        // Only the recorded version is needed here to compare against, not the text.
        final PolicyRecord oldPolicy = new PolicyRecord(context, false);
        // Runs before the network call, so isAgreed reflects stored consent even if loading fails.
        updateAgreed(oldPolicy.getVersion());
        final HJKitResource res = new HJKitResource("policy.json", HJKitResourceType.CONFIG);
        DoraemonSDK.getInstance().registerResource(context, res);
        DoraemonSDK.getInstance().loadConfigFromNet(context, res, String.class, new LoadConfigCallback<String>() {
            @Override
            public void onFail(int code, String errorMessage, Map<String, String> headers) {
                onLoadFailed(code, errorMessage, headers);
            }

            @Override
            public void onSuccess(int code, String data, Map<String, String> headers) {
                onPolicyLoaded(code, data, headers);
            }

            // Load failures are ignored, and the recorded policy stays current.
            public void onLoadFailed(int code, String errorMessage, Map<String, String> headers) {
            }

            public void onPolicyLoaded(int code, String data, Map<String, String> headers) {
                Logger.log("policySDK", "loadConfigFromNet data=" + data);
                if (!TextUtils.isEmpty(data)) {
                    final PrivacyDoraemonBean privacy = JsonUtils.fromJson(data, PrivacyDoraemonBean.class);
                    // Both url and version must be present, or nothing changes.
                    if (privacy == null || privacy.getConfig() == null
                            || privacy.getConfig().getPrivacyPolicy() == null
                            || TextUtils.isEmpty(privacy.getConfig().getPrivacyPolicy().getUrl())
                            || TextUtils.isEmpty(privacy.getConfig().getPrivacyPolicy().getVersion())) {
                        return;// 为空时，不能更新
                    }

                    final PrivacyDoraemonBean.Data privacyPolicy = privacy.getConfig().getPrivacyPolicy();

                    int versionNew;
                    int versionOld;
                    try {
                        // 当前格式为纯数字
                        versionNew = Integer.valueOf(privacyPolicy.getVersion());
                        versionOld = Integer.valueOf(oldPolicy.getVersion());
                    } catch (Exception e) {
                        Logger.log("policySDK", e.toString());
                        return;
                    }

                    // Example: with 3 recorded, a server version of 3 or 2 stops here, while 4
                    // goes on to download.
                    if (versionNew <= versionOld) {
                        return;// 服务器上的版本没有更新，不继续
                    }
                    // Download failures are ignored.
                    new GetRequest(context).url(privacyPolicy.getUrl()).execute(String.class, new ResponseCallback<String>() {
                        @Override
                        public void onFail(int code, String errorMessage, Map<String, String> map, boolean fromCache, long cachedTimestamp, String tag) {

                        }

                        @Override
                        public void onSuccess(int code, String data, Map<String, String> map, boolean fromCache, long cachedTimestamp, String tag) {
                            handleContent(code, data, map, fromCache, cachedTimestamp, tag);
                        }

                        public void handleContent(final int code, final String data, final Map<String, String> headers, final boolean fromCache, final long cachedTimestamp, final String tag) {
                            if (!TextUtils.isEmpty(data)) {
                                final String content = data;
                                TaskScheduler.executeTask(new BackgroundTask(content) {
                                    @Override
                                    protected Object onDoInBackground(Object o) {
                                        return writeContent((String) o);
                                    }

                                    @Override
                                    protected void onPostExecuteForeground(Object o) {
                                        onSaved((Integer) o);
                                    }

                                    protected Integer writeContent(String data) {
                                        FileOutputStream fileOutputStream = null;
                                        try {
                                            // The file is named after the new, higher version, so
                                            // the current version's file is not overwritten.
                                            String contentPath = PolicyRecord.getContentFile(context, privacyPolicy.getVersion());
                                            File file = new File(contentPath);
                                            // 这里不做写入成功检测，转移到PolicyRecord中
                                            fileOutputStream = new FileOutputStream(file);
                                            // Returns the character count for saveContent to
                                            // compare with what it reads back; -1 signals a failed
                                            // write.
                                            fileOutputStream.write(data.getBytes());
                                            fileOutputStream.flush();
                                            // sync forces the bytes to storage before the length
                                            // is reported.
                                            fileOutputStream.getFD().sync();
                                            fileOutputStream.close();
                                            return data.length();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (fileOutputStream != null) {
                                                try {
                                                    fileOutputStream.close();
                                                } catch (IOException ignored) {
                                                }
                                            }
                                        }
                                        return -1;
                                    }

                                    protected void onSaved(Integer result) {
                                        // Only a positive length goes on to verification, so an
                                        // empty or failed write never changes the recorded policy.
                                        if (result > 0) {
                                            PolicyRecord.saveContent(context, privacyPolicy, result);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A missing stored result reads as false.
     */
    private void updateAgreed(String version) {
        agreed = PolicyStore.getResult(AppConfig6.getInstance().getApplication(), version);
        AppConfig6.getInstance().setPrivacyAccepted(agreed);
    }

    public boolean isAgreed() {
        return agreed;
    }

    /**
     * 检测是否更新
     *
     * @return 当前版本未同意时返回策略记录，否则为 null
     */
    @MethodTag
    public PolicyRecord checkUpdate() {
        // Unlike loadPolicy, this reads the text too, so an incomplete record falls back to the
        // default version before consent is checked.
        final PolicyRecord record = new PolicyRecord(AppConfig6.getInstance().getContext());
        updateAgreed(record.getVersion());
        boolean result = PolicyStore.getResult(AppConfig6.getInstance().getApplication(), record.getVersion());
        Logger.log("policySDK", "check update, version=" + record.getVersion() + ",result=" + result);
        if (!result) {
            return record;
        }
        return null;
    }

    /**
     * Persists synchronously, then refreshes agreed and AppConfig6 so callers see the decision
     * immediately.
     */
    public void saveResult(String version, boolean isAgreed) {
        PolicyStore.saveResult(AppConfig6.getInstance().getContext(), version, isAgreed);
        updateAgreed(version);
    }
}
