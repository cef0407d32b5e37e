/*
 * Loads the app's remote configuration and applies it on the device. fetchConfiguration asks the
 * group API for a ConfigurationModel and passes a non-null result to two scans of the same entry
 * list. applyConfiguration runs one scan inside a Runnable given to
 * ExecutorManager.executeConcurrent. That scan caches the app evaluation info, stores the report
 * type and the sticker keyboard flag in UserPreferences, and tells config observers when the
 * evaluation info changes. The other scan runs in the success callback and forwards each
 * "maintaining" entry to the wallet repository's listeners. Request failures are only logged.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.model.ConfigurationModel;
import com.quavivik.ralnotor.model.ConfigurationVO;
import com.quavivik.ralnotor.model.business.AppEvaluationInfo;

import java.util.List;

public class ConfigurationProxyImpl implements ConfigurationProxy
{
    /**
     * Double-checked locking reads this field outside the lock, so volatile is what lets other
     * threads see a fully constructed instance rather than a partly published one.
     */
    private static volatile ConfigurationProxyImpl instance = null;
    /**
     * Zero-length array that serves only as the monitor object for the lazy creation in
     * getInstance.
     */
    private static byte[] LOCK = new byte[0];
    private static final String TAG = "ConfigurationProxyImpl";

    /**
     * A private constructor means getInstance is the only way to get an instance.
     */
    private ConfigurationProxyImpl() {}

    /**
     * 获取单利辅助类
     * @return 返回单利辅助类
     */
    public static ConfigurationProxyImpl getInstance()
    {
        // The first check avoids taking the lock on every call once the instance exists.
        if (instance == null) 
        {
            synchronized (LOCK)
            {
                // The second check, made under the lock, stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null)
                    instance = new ConfigurationProxyImpl();
            }
        }

        return instance;
    }

    @Override
    public void fetchConfiguration()
    {
        // Only onSuccess leads to changes in local state. The errorCode from a failure is not
        // used, and no retry is made.
        ApiFactory.getInstance().getGroupApi().fetchConfiguration(new ErrorResultCallback<ConfigurationModel>()
        {
            @Override
            public void onSuccess(ConfigurationModel configurationModel) 
            {
                handleConfiguration(configurationModel);
            }

            @Override
            public void onFailure(Integer httpStatus, String errorCode)
            {
                Logger.log(TAG,"httpStatus = " + httpStatus);
            }

            private void handleConfiguration(ConfigurationModel configurationModel) 
            {
                // A null model or a null entry list means neither applyConfiguration nor the
                // maintaining scan runs, so the earlier settings stay in place.
                if (configurationModel != null && configurationModel.getData() != null) 
                {
                    // This only schedules the key scan on the executor, so the maintaining
                    // notifications below can fire before or after those preferences are written.
                    applyConfiguration(configurationModel);
                    int size = configurationModel.getData().size();
                    for (int i = 0; i < size; ++i) 
                    {
                        ConfigurationVO vo = configurationModel.getData().get(i);
                        // Keys are compared without regard to case, and every entry's key must be
                        // non-null or this call throws.
                        if (vo.getConfigKey().equalsIgnoreCase("maintaining")) 
                        {
                            // Only the exact value "0" means not maintaining. For example, "1"
                            // gives true, and so does a null value, because equalsIgnoreCase(null)
                            // returns false.
                            boolean maintaining = !"0".equalsIgnoreCase(vo.getConfigValue());
                            // Both notifications get the same flag. They are sent once for each
                            // matching entry, so a list with the key twice notifies twice, and the
                            // last entry sets the final state.
                            ServiceLocator.getInstance().getWalletRepository().notifyEnable(maintaining);
                            // the open maintenance page listens on the boolean list
                            ServiceLocator.getInstance().getWalletRepository().notifyBooleanListeners(maintaining);
                        }
                    }
                }
            }

        });
    }

    private void applyConfiguration(final ConfigurationModel configurationModel) 
    {
        // The Runnable captures the model, which is why the parameter is final. The list is read
        // again here, when the executor runs it.
        ExecutorManager.getInstance().executeConcurrent(new Runnable() 
        {
            @Override
            public void run() 
            {
                List<ConfigurationVO> list = configurationModel.getData();
                int size = list.size();
                for (int i = 0; i < size; ++i) 
                {
                    ConfigurationVO vo = list.get(i);
                    // UrlMapping entries are passed over without effect in this scan.
                    if (vo.getConfigKey().equalsIgnoreCase("UrlMapping"))
                        continue;

                    // 抽出App好评配置数据并保存
                    else if (vo.getConfigKey().equalsIgnoreCase("APPPositive")) 
                    {
                        String configValue = vo.getConfigValue();
                        Logger.log(TAG,"configValue:" + configValue);
                        // A null or empty value leaves the cached evaluation info unchanged.
                        if (!TextUtils.isEmpty(configValue)) 
                        {
                            // The anonymous TypeToken subclass gives Gson the target type. The
                            // result is checked for null below before it is used.
                            AppEvaluationInfo appEvaluationInfo = JsonUtils.fromJson(configValue,
                                    new TypeToken<AppEvaluationInfo>()
                            {}.getType());
                            if (appEvaluationInfo != null) 
                            {
                                Logger.log(TAG,"set appEvaluationInfo");
                                AppDataCache.getInstance().setAppEvaluationInfo(appEvaluationInfo);
                                // Observers are notified only after the cache is updated, so a
                                // listener that reads AppDataCache sees the new info.
                                ServiceLocator.getInstance().getWalletRepository().getConfigSubject().notifyObservers();
                            }
                        }
                    } 
                    else if (vo.getConfigKey().equalsIgnoreCase("reportType")) 
                    {
                        // The raw value is stored as it is, with no check or conversion.
                        UserPreferences.getInstance().setUserReport(vo.getConfigValue());
                    } 
                    else if (vo.getConfigKey().equalsIgnoreCase("supportStickerKeyboard")) 
                    {
                        // Boolean.valueOf gives true only for "true" in any case. For example,
                        // "1", "yes" or a null value all store false.
                        UserPreferences.getInstance().setSupportStickerKeyboard(Boolean.valueOf(vo.getConfigValue()));
                    }
                }
            }
        });
    }
}
