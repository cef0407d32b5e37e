package com.quavivik.ralnotor.content.download.object;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.model.ralnotor.download.OCSDownloadExtraVo;

/**
 * A lesson download as the download lists show it: its record, its extra data once read (the content it belongs
 * to, its status and error), and whether it is selected in the list.
 */
public class DownloadInfoExt extends OCSDownloadInfo {
    private OCSDownloadExtraVo extraVo;
    private boolean select;

    public DownloadInfoExt(OCSDownloadInfo info) {
        setId(info.getId());
        setDownloadId(info.getDownloadId());
        setUserId(info.getUserId());
        setUserSign(info.getUserSign());
        setClassId(info.getClassId());
        setClassName(info.getClassName());
        setTenantId(info.getTenantId());
        setClassKey(info.getClassKey());
        setLessonId(info.getLessonId());
        setLessonName(info.getLessonName());
        setLessonIndex(info.getLessonIndex());
        setLessonVersion(info.getLessonVersion());
        setLock(info.getLock());
        setDownloadUrl(info.getDownloadUrl());
        setDownloadStatus(info.getDownloadStatus());
        setFileSize(info.getFileSize());
        setDownloadedSize(info.getDownloadedSize());
        setFilePath(info.getFilePath());
        setErrorCode(info.getErrorCode());
        setAddTime(info.getAddTime());
        setModifyTime(info.getModifyTime());
        setHttpStatus(info.getHttpStatus());
        setExtra(info.getExtra());
        setSliceDownload(info.isSliceDownload());
    }

    public OCSDownloadExtraVo getExtraVo() {
        return extraVo;
    }

    public void setExtraVo(OCSDownloadExtraVo extraVo) {
        this.extraVo = extraVo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
