package app.core;

import android.content.Context;

import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.journalbi.journal.model.BIDoraemonConfigCompetitorResult;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the doraemon config that names the packages to look for on the device, and reports to
 * BI which of them are installed and which are not (AppPackageHelper.getCompetitorResult).
 */
public final class CompetitorConfigLoader {

    private CompetitorConfigLoader() {
    }

    public static void register(Context context, IDoraemon doraemon) {
        HJKitResource resource = new HJKitResource("competitor.json", HJKitResourceType.CONFIG);
        doraemon.registerResource(context, resource);
        HJKitConfigAssembledResourceModel model = (HJKitConfigAssembledResourceModel) doraemon.loadResource(context, resource);
        String packages = model != null ? model.getConfig("packages") : null;
        if (packages == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(packages);
            for (int i = 0; i < array.length(); i++) {
                names.add(array.getString(i));
            }
        } catch (JSONException e) {
            Logger.error("competitor config: " + e.getMessage());
            return;
        }
        BIDoraemonConfigCompetitorResult result = AppPackageHelper.getCompetitorResult(context, names);
        BIExtraData extra = new BIExtraData();
        extra.put("installed", result.getInstallPackageNames());
        extra.put("uninstalled", result.getUninstallPackageNames());
        BiJournalManager.getInstance().onEvent(context,
                new BIData.DataBuilder(context, BIData.CODE_EVENT).withEventId("competitor").withExtra(extra).build());
    }
}
