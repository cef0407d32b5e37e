/*
 * Replaces, in a host name or full URL, the first configured key that the input contains with that
 * key's value, parsing the JSON mapping from BackupDomainConfig on each call; without a mapping or
 * a match the input is returned unchanged.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import com.quavivik.hostintercepter.policy.ReplacePolicy;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleReplacePolicy implements ReplacePolicy {

    @Override
    public String replace(String originDomain) {
        Log.d("SimpleReplacePolicy", "origin:" + originDomain);

        //直接从doraemon中读取域名配置
        if(!TextUtils.isEmpty(BackupDomainConfig.getInstance().getBackupDomains())){
            Log.d("SimpleReplacePolicy", "config:" + BackupDomainConfig.getInstance().getBackupDomains());
            try {
                JSONObject backupDomains = new JSONObject(BackupDomainConfig.getInstance().getBackupDomains());
                Iterator keyIterator = backupDomains.keys();
                while(keyIterator.hasNext()){
                    String origin = keyIterator.next().toString();
                    String replace = backupDomains.getString(origin);
                    Log.d("SimpleReplacePolicy", "key:" +origin + ", value:" + replace + ", origin:" + originDomain);
                    // Matching ignores case, only the first matching key in iteration order
                    // applies, and all of its occurrences are replaced. Example: mapping
                    // {"OLDHOST":"newhost"} turns "a.oldhost.b" into "a.newhost.b".
                    if(originDomain.toLowerCase().contains(origin.toLowerCase())) {
                        // quote and quoteReplacement make dots or dollar signs in key and value
                        // count as literal text, not regex syntax.
                        return Pattern.compile(Pattern.quote(origin), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                                .matcher(originDomain).replaceAll(Matcher.quoteReplacement(replace));
                    }
                }
            } catch (JSONException e) {
                // A JSON error stops the loop, and the input is returned unchanged.
                e.printStackTrace();
            }
        }else{
            Log.d("SimpleReplacePolicy", "Not found doraemon config file");
        }
        return originDomain;
    }
}
