package app.core;

/**
 * The plain file download that the download interface hands its items to, as injected into HSDownloadHammer.
 */
public interface IDownload {
}
