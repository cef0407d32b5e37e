/*
 * Specializes VoiceComponent's voice transfer. A download first checks the resource key and the
 * local cache, then asks messageService for download details and waits; an upload asks for upload
 * details directly. Results come back through DownloadCallback and UploadCallback, which copy the
 * server's key into the VoiceResourceInfo and pass on to downloadFile or uploadFile, or post a
 * VoiceEvent on the host when the query fails. Both callbacks hold only weak references, so a
 * result that arrives after the component or the info has been collected is dropped silently.
 */
package app.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.ralnotor.business.tgroup.live.model.DownloadInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.UploadInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;

import java.lang.ref.WeakReference;

public class VoiceComponent2 extends VoiceComponent {
    private final String TAG = "c.h.c.voiceGComponent";
    @Override
    protected void downloadVoice(@NonNull VoiceResourceInfo info)
    {
        // An empty or null key ends the download at once with event 65553, the same code
        // DownloadCallback posts on failure.
        if (TextUtils.isEmpty(info.key))
        {
            host.register(new VoiceEvent(65553, info));
            return;
        }

        Log.d("VOICE_STEP", "downloadVoice:" + info.toString());
        // A cached resource skips the network query entirely and is reported with event 65552.
        if (hasCache(info))
        {
            Log.d(TAG, "has cache file do live_nothing.");
            host.register(new VoiceEvent(65552, info));
            return;
        }

        // The query is issued before waitForDownload; on failure, DownloadCallback calls
        // notifyDownloadDone before posting its event.
        messageService.queryDownload(info.key, new DownloadCallback(this, info));
        waitForDownload();
    }

    @Override
    public void uploadVoice(VoiceResourceInfo info)
    {
        Log.d("VOICE_STEP", "uploadVoice:" + info.toString());
        // Uploads skip the key and cache checks that downloads make.
        messageService.queryUpload(new UploadCallback(this, info));
    }

    static class DownloadCallback implements ResultCallback<DownloadInfo>
    {
        /**
         * Weak references keep a pending query from holding the component and the info in memory.
         */
        private WeakReference<VoiceComponent2> componentRef;
        private WeakReference<VoiceResourceInfo> infoRef;

        public DownloadCallback(VoiceComponent2 component, VoiceResourceInfo info)
        {
            this.componentRef = new WeakReference<>(component);
            this.infoRef = new WeakReference<>(info);
        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo)
        {
            if (downloadInfo != null)
            {
                VoiceResourceInfo info = infoRef.get();
                VoiceComponent2 component = componentRef.get();
                if (info == null || component == null)
                {
                    return;
                }

                // Overwrites the request's key with the key returned by the server before the file
                // transfer starts.
                info.key = downloadInfo.key;
                component.downloadFile(downloadInfo, info);
            }
            else
            {
                // A null result takes the same path as a reported failure, with code -1.
                onFailure(-1, "empty result!!!");
            }
        }

        @Override
        public void onFailure(Integer integer, String s)
        {
            VoiceResourceInfo info = infoRef.get();
            VoiceComponent2 component = componentRef.get();

            if (info == null || component == null)
            {
                return;
            }

            component.notifyDownloadDone();
            component.host.register(new VoiceEvent(65553, info));
        }
    }

    static class UploadCallback implements ResultCallback<UploadInfo>
    {
        private WeakReference<VoiceComponent2> componentRef;
        private WeakReference<VoiceResourceInfo> infoRef;

        public UploadCallback(VoiceComponent2 component, VoiceResourceInfo info)
        {
            this.componentRef = new WeakReference<>(component);
            this.infoRef = new WeakReference<>(info);
        }

        @Override
        public void onSuccess(UploadInfo uploadInfo)
        {
            if (uploadInfo != null)
            {
                VoiceResourceInfo info = infoRef.get();
                VoiceComponent2 component = componentRef.get();
                if (info == null || component == null)
                {
                    return;
                }

                // As with downloads, the returned key replaces the info's key before uploadFile
                // runs.
                info.key = uploadInfo.key;
                component.uploadFile(uploadInfo, info);
            }
            else
            {
                // A null upload result is handled as a failure with code -1.
                onFailure(-1, "empty result!!!");
            }
        }

        @Override
        public void onFailure(Integer integer, String s)
        {
            VoiceResourceInfo info = infoRef.get();
            VoiceComponent2 component = componentRef.get();

            if (info == null || component == null)
            {
                return;
            }

            // An upload failure posts event 65543 and, unlike a download failure, makes no
            // notifyDownloadDone call.
            component.host.register(new VoiceEvent(65543, info));
        }
    }
}
