package com.quavivik.ralnotor.groupfile.remote.model.vo;

import com.quavivik.ralnotor.download.vo.DownloadVo;
import java.io.Serializable;

/**
 * A file of a group: who uploaded it and when, its size, where it is and its download state.
 */
public class GroupFileItemVO implements Serializable {
    private int id;
    private int groupId;
    private String fileName;
    private String filePath;
    private long fileSize;
    private String uploadTime;
    private int userId;
    private String userName;
    private int downLoadCount;
    private DownloadVo downloadVo;
    /** Whether the file is pinned to the group's board. */
    private boolean inBoard;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDownLoadCount() {
        return downLoadCount;
    }

    public void setDownLoadCount(int downLoadCount) {
        this.downLoadCount = downLoadCount;
    }

    public DownloadVo getDownloadVo() {
        return downloadVo;
    }

    public boolean isInBoard() {
        return inBoard;
    }

    public void setInBoard(boolean inBoard) {
        this.inBoard = inBoard;
    }

    public void setDownloadVo(DownloadVo downloadVo) {
        this.downloadVo = downloadVo;
    }
}
