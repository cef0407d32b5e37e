/*
 * Holds, in one eagerly created instance, the backup domain mapping and the replacement policy
 * that the interception code reads on every rewrite. SimpleReplacePolicy parses the mapping string
 * on each call, and the aspects pass the policy value to ReplacePolicyFactory. loadConfig must run
 * before any rewrite can find a mapping; until then getBackupDomains returns null and URLs pass
 * through unchanged.
 */
package app.core;

import android.content.Context;

import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.hostintercepter.policy.ReplacePolicy;

public class BackupDomainConfig {
    private static BackupDomainConfig INSTANCE = new BackupDomainConfig();
    private String backupDomains;
    /**
     * Defaults to SIMPLE, so ReplacePolicyFactory receives a value even if setPolicy is never
     * called.
     */
    private ReplacePolicy.POLICY policy = ReplacePolicy.POLICY.SIMPLE;

    private BackupDomainConfig() {
    }

    public static BackupDomainConfig getInstance() {
        return INSTANCE;
    }


    /**
     * 加载doraemon配置
     */
    public void loadConfig(Context context, IDoraemon doraemon){
        HJKitResource resource = new HJKitResource("backup_domains.json", HJKitResourceType.CONFIG);
        doraemon.registerResource(context, resource);
        // The cast assumes a CONFIG resource loads as an assembled config model. When loading
        // returns null, the mapping from any earlier successful load is kept.
        HJKitConfigAssembledResourceModel model = (HJKitConfigAssembledResourceModel) doraemon.loadResource(context, resource);
        if(model != null){
            backupDomains = model.getConfig("backup_domains");
        }
    }

    //根据需要，设置替换策略
    public void setPolicy(ReplacePolicy.POLICY policy) {
        this.policy = policy;
    }

    public ReplacePolicy.POLICY getPolicy() {
        return policy;
    }

    /**
     * 获取备用域名key、value列表
     */
    public String getBackupDomains() {
        return backupDomains;
    }
}
