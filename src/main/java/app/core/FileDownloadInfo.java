package app.core;

/**
 * Details of one file download, handed to each download listener callback with the url, file
 * and status.
 */
public class FileDownloadInfo {
}
