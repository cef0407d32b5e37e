package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.content.download.object.DownloadInfoExt;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;

public class OCSDownloadUtils {

    private OCSDownloadUtils() {

    }

    /**
     * Sets the extra VO on the given object and returns the same object. The raw extra is parsed
     * as JSON when no VO is set yet.
     */
    public static DownloadInfoExt parseExtraData(DownloadInfoExt downloadInfoExt) {

        String extra = downloadInfoExt.getExtra();
        Logger.debug("OCSDownloadUtils", "parseExtraData >> extra : " + extra);

        // This branch runs when a VO is already set or the extra is empty. An existing VO is kept,
        // otherwise a new empty VO is set, so every path leaves one set.
        if (downloadInfoExt.getExtraVo() == null && !TextUtils.isEmpty(extra)) {
            OCSDownloadExtraVo vo = JsonUtils.fromJson(extra, OCSDownloadExtraVo.class);
            if (vo == null) {
                // extra 可能是历史数据,仅包含contentId,这里进行适配处理
                vo = new OCSDownloadExtraVo();
                vo.setContentId(extra);
                downloadInfoExt.setExtraVo(vo);
            } else {
                downloadInfoExt.setExtraVo(vo);
            }
        } else if (downloadInfoExt.getExtraVo() == null) {
            downloadInfoExt.setExtraVo(new OCSDownloadExtraVo());
        }

        return downloadInfoExt;
    }

    /**
     * Throws on null input. The extra is parsed only when no VO is set yet.
     */
    public static OCSDownloadExtraVo getExtraVoOrParse(DownloadInfoExt downloadInfoExt) {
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
