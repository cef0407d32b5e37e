package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;
import com.quavivik.ralnotor.ocs.vo.DownloadInfoExt;

public class OcsDownloadUtils {

	private OcsDownloadUtils() {}

	public static DownloadInfoExt parseExtraData(DownloadInfoExt downloadInfoExt) {
		String extra = downloadInfoExt.getExtra();
		Logger.debug("OCSDownloadUtils","parseExtraData >> extra : " + extra);
		// An extra object that is already set, or an empty extra string, is replaced by a fresh
		// empty OCSDownloadExtraVo.
		if (downloadInfoExt.getExtraVo() != null || TextUtils.isEmpty(extra)) {
			downloadInfoExt.setExtraVo(new OCSDownloadExtraVo());
		} else {
			OCSDownloadExtraVo extraVo = JsonUtils.fromJson(extra, OCSDownloadExtraVo.class);
			// When parsing gives null, the raw extra string is kept as the content id.
			if (extraVo == null) {
				extraVo = new OCSDownloadExtraVo();
				extraVo.setContentId(extra);
				downloadInfoExt.setExtraVo(extraVo);
			} else {
				downloadInfoExt.setExtraVo(extraVo);
			}
		}
		return downloadInfoExt;
	}

	/**
	 * Throws on null; parses only when no extra object is cached, so repeated calls reuse it.
	 */
	public static OCSDownloadExtraVo getOrParseExtraVo(DownloadInfoExt downloadInfoExt) {
		if (downloadInfoExt == null) {
			throw new IllegalArgumentException("downloadInfoExt can't be null!!!");
		}
		OCSDownloadExtraVo extraVo = downloadInfoExt.getExtraVo();
		if (extraVo == null) {
			extraVo = parseExtraData(downloadInfoExt).getExtraVo();
		}
		return extraVo;
	}

}
