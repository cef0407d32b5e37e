package com.quavivik.hsinterface.download;

/**
 * One item of the download interface: a sub-task of a download task, as the download implementation that is
 * injected into HSDownloadHammer adds, starts, pauses, queries and reports it.
 */
public class DownloadItem {
}
