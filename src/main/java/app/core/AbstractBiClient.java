/*
 * Adapts the BiSender calls to the journal layer. The constructor initializes BIJournalService and
 * then registers CompetitorConfigLoader with the given doraemon. After that, each override
 * forwards to one call on the BiJournalManager singleton, JournalUploader2, LogConfigManager or
 * CommonDataBuilder. No state is kept here. The forwarding target, not the method name, decides
 * what happens: for example, pause and setChannel both reach onResume.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.journalbi.journal.BIJournalService;

import java.io.File;

public abstract class AbstractBiClient implements BiSender {
    public AbstractBiClient(Application application, IDoraemon doraemon) {
        // init is overridable and runs from this constructor, so a subclass override of it runs
        // before the subclass's own fields are initialized.
        init(application);
        CompetitorConfigLoader.register(application,doraemon);
    }

    @Override
    public void init(Context application) {
        BIJournalService.init(application);
    }

    @Override
    public void pause(Context activity) {
        // A null BIData is passed, so only the context reaches onResume; setChannel uses the same
        // entry with a null context and a BIData instead.
        BiJournalManager.getInstance().onResume(activity, null);
    }


    @Override
    public void setChannel(String CHANNEL) {
        BIData biData = new BIData.ActivityBuilder(CHANNEL).build();
        // The BIData built by ActivityBuilder from CHANNEL is the only argument that carries a
        // value here.
        BiJournalManager.getInstance().onResume(null, biData);
    }

    @Override
    public void setProperty(String pagerType, String pageToken) {
        BIData biData = new BIData.ParentBuilder(pagerType).build();
        // pageToken keys the page; setAppKey reaches the same onPageStart with a null BIData.
        BiJournalManager.getInstance().onPageStart(pageToken, biData);
    }

    @Override
    public void flushQueue(Context context) {
        // Same as sendImmediate with no BIData, so it ends in onPause with only the context.
        sendImmediate(context,null);
    }

    @Override
    public void sendImmediate(Context context, BIData biData) {
        BiJournalManager.getInstance().onPause(context, biData);
    }


    @Override
    public void setAppKey(String pageToken) {
        BiJournalManager.getInstance().onPageStart(pageToken, null);
    }

    @Override
    public void sendWithKey(String pageToken, BIData biData) {
        BiJournalManager.getInstance().onPageEnd(pageToken, biData);
    }

    @Override
    public void sendAsync(Context context, BIData biData) {
        BiJournalManager.getInstance().onEvent(context, biData);
    }

    @Override
    public void saveEvent(Context context, BIData biData) {
        BiJournalManager.getInstance().onError(context, biData);
    }

    @Override
    public void queueEvent(Context context, BIData biData) {
        BiJournalManager.getInstance().onUploadFile(context, biData);
    }

    @Override
    public void setSessionId(String userId) {
        // The argument goes to setUserId; the setUserId override below passes its argument to
        // setLoginType instead.
        BiJournalManager.getInstance().setUserId(userId);
    }

    @Override
    public void setUserId(String loginType) {
        BiJournalManager.getInstance().setLoginType(loginType);
    }


    @Override
    public String getDeviceId() {
        // Returns LogConfigManager's cached log config string, not a value read from the device.
        return LogConfigManager.getCachedLogConfig();
    }


    @Override
    public void uploadFile(Context context, String path, File file, ResultCallback<UploadResponse> listener) {
        JournalUploader2.uploadFile(context, path, file, listener);
    }

    @Override
    public BICommonData getCommonData(Context context) {
        // Null for a null context, since buildCommonData returns null in that case.
        return CommonDataBuilder.buildCommonData(context);
    }

    @Override
    public String getSdkVersion() {
        return "4.0.8";
    }


}
