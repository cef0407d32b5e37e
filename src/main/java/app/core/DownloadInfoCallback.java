/*
 * Binds DownloadListener2 to OCSDownloadInfo under a single non-generic interface name.
 */
package app.core;

import com.quavivik.ocs.download.OCSDownloadInfo;

public interface DownloadInfoCallback extends AbstractDownloadStore.DownloadListener2<OCSDownloadInfo> {
}
