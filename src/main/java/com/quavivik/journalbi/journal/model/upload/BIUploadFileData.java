package com.quavivik.journalbi.journal.model.upload;

/**
 * The description of a log file that is uploaded as a file.
 */
public class BIUploadFileData extends BIBaseUploadData {

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
