package app.core;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 5}, bv = {1, 0, 1}, k = 1, d1 = {"\0T\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u00012\u00020\u0002B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0003J\u0012\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0016J\u0018\u0010\n\u001a\u00020\u00072\u000e\u0010\u000b\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\fH\u0016J\b\u0010\r\u001a\u00020\u000eH\u0016J\u001c\u0010\u000f\u001a\u00020\u00072\u0012\u0010\u0010\u001a\u000e\u0012\u0004\u0012\u00020\u000e\u0012\u0004\u0012\u00020\u00070\u0011H\u0016J\b\u0010\u0012\u001a\u00020\u0007H\u0016J\u001c\u0010\u0013\u001a\u00020\u00072\b\u0010\u0014\u001a\u0004\u0018\u00010\u00152\b\u0010\u0016\u001a\u0004\u0018\u00010\u0015H\u0016J$\u0010\u0017\u001a\u00020\u00072\u001a\u0010\u0018\u001a\u0016\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\u0015\u0012\u0004\u0012\u00020\u00150\u0019\u0018\u00010\fH\u0016J\u0012\u0010\u001a\u001a\u00020\u00072\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0016J\b\u0010\u001b\u001a\u00020\u0007H\u0016J(\u0010\u001c\u001a\u0004\u0018\u00010\u00152\b\u0010\u0014\u001a\u0004\u0018\u00010\u00152\b\u0010\u0016\u001a\u0004\u0018\u00010\u00152\b\u0010\u001d\u001a\u0004\u0018\u00010\u0015H\u0016J\"\u0010\u001e\u001a\u00020\u00072\u0006\u0010\u001f\u001a\u00020\u00012\u0006\u0010 \u001a\u00020!2\b\b\u0002\u0010\"\u001a\u00020\u0002H\u0007J\u0012\u0010#\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0016J\u0018\u0010$\u001a\u00020\u00072\u000e\u0010\u000b\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\fH\u0016J\u001e\u0010%\u001a\u0004\u0018\u00010\t2\b\u0010\u0014\u001a\u0004\u0018\u00010\u00152\b\u0010\u0016\u001a\u0004\u0018\u00010\u0015H\u0016J*\u0010&\u001a\b\u0012\u0004\u0012\u00020\t0\f2\u001a\u0010\u0018\u001a\u0016\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\u0015\u0012\u0004\u0012\u00020\u00150\u0019\u0018\u00010\fH\u0016J\u0018\u0010'\u001a\b\u0012\u0004\u0012\u00020\t0\f2\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0016J\u000e\u0010(\u001a\b\u0012\u0004\u0012\u00020\t0\fH\u0016J\u0012\u0010)\u001a\u00020\u00072\b\u0010*\u001a\u0004\u0018\u00010+H\u0016J\u000e\u0010,\u001a\u00020\u00072\u0006\u0010\"\u001a\u00020\u0002J\u0012\u0010-\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0016J\u0018\u0010.\u001a\u00020\u00072\u000e\u0010\u000b\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\fH\u0016J\u0012\u0010/\u001a\u00020\u00072\b\u0010*\u001a\u0004\u0018\u00010+H\u0016R\u000e\u0010\u0004\u001a\u00020\u0001X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0002X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u00060"}, d2 = {"Lcom/quavivik/hsinterface/download/HSDownloadHammer;", "Lcom/quavivik/hsinterface/download/IHSDownload;", "Lcom/quavivik/hsinterface/network/INetwork;", "()V", "mHSDownload", "mNetwork", "addDownloadItem", "", "item", "Lcom/quavivik/hsinterface/download/DownloadItem;", "addDownloadItems", "items", "", "checkNetworkUsable", "", "checkNetworkUsableAsync", "callback", "Lkotlin/Function1;", "clearAllListener", "delDownloadItem", "taskId", "", "subTaskId", "delDownloadItems", "subTaskIds", "Lkotlin/Pair;", "deleteDownloadItemsOfTask", "exit", "getDownloadFilePath", "url", "inject", "hsDownload", "download", "Lcom/quavivik/hsinterface/common/download/IDownload;", "network", "pauseDownloadItem", "pauseDownloadItems", "queryDownloadItem", "queryDownloadItems", "queryDownloadItemsOfTask", "queryDownloadTasks", "registerListener", "listener", "Lcom/quavivik/hsinterface/download/OnHSDownLoadListener;", "setNetwork", "startDownloadItem", "startDownloadItems", "unRegisterListener", "functionlib_release"})
public final class HSDownloadHammer implements DownloadManager3, NetworkChecker {
    private static DownloadManager3 mHSDownload;
    private static NetworkChecker mNetwork;
    public static HSDownloadHammer INSTANCE;
    
    private HSDownloadHammer() {
        super();
        INSTANCE = this;
    }
    
    @kotlin.jvm.JvmOverloads()
    public final void inject(@org.jetbrains.annotations.NotNull()
    DownloadManager3 hsDownload, @org.jetbrains.annotations.NotNull()
    IDownload download, @org.jetbrains.annotations.NotNull()
    NetworkChecker network) {
        mHSDownload = hsDownload;
        DownloadHolder.getInstance().inject(download);
        mNetwork = network;
    }
    
    // Falls back to the default network checker.
    @kotlin.jvm.JvmOverloads()
    public final void inject(@org.jetbrains.annotations.NotNull()
    DownloadManager3 hsDownload, @org.jetbrains.annotations.NotNull()
    IDownload download) {
        inject(hsDownload, download, new DefaultNetwork());
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public com.quavivik.hsinterface.download.DownloadItem queryDownloadItem(@org.jetbrains.annotations.Nullable()
    java.lang.String taskId, @org.jetbrains.annotations.Nullable()
    java.lang.String subTaskId) {
        return mHSDownload.queryDownloadItem(taskId, subTaskId);
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.util.List<com.quavivik.hsinterface.download.DownloadItem> queryDownloadItems(@org.jetbrains.annotations.Nullable()
    java.util.List<kotlin.Pair<java.lang.String, java.lang.String>> subTaskIds) {
        return mHSDownload.queryDownloadItems(subTaskIds);
    }
    
    @java.lang.Override()
    public void delDownloadItem(@org.jetbrains.annotations.Nullable()
    java.lang.String taskId, @org.jetbrains.annotations.Nullable()
    java.lang.String subTaskId) {
        mHSDownload.delDownloadItem(taskId, subTaskId);
    }
    
    @java.lang.Override()
    public void delDownloadItems(@org.jetbrains.annotations.Nullable()
    java.util.List<kotlin.Pair<java.lang.String, java.lang.String>> subTaskIds) {
        mHSDownload.delDownloadItems(subTaskIds);
    }
    
    @java.lang.Override()
    public void pauseDownloadItem(@org.jetbrains.annotations.Nullable()
    com.quavivik.hsinterface.download.DownloadItem item) {
        mHSDownload.pauseDownloadItem(item);
    }
    
    @java.lang.Override()
    public void pauseDownloadItems(@org.jetbrains.annotations.Nullable()
    java.util.List<? extends com.quavivik.hsinterface.download.DownloadItem> items) {
        mHSDownload.pauseDownloadItems(items);
    }
    
    @java.lang.Override()
    public void addDownloadItem(@org.jetbrains.annotations.Nullable()
    com.quavivik.hsinterface.download.DownloadItem item) {
        mHSDownload.addDownloadItem(item);
    }
    
    @java.lang.Override()
    public void addDownloadItems(@org.jetbrains.annotations.Nullable()
    java.util.List<? extends com.quavivik.hsinterface.download.DownloadItem> items) {
        mHSDownload.addDownloadItems(items);
    }
    
    @java.lang.Override()
    public void startDownloadItem(@org.jetbrains.annotations.Nullable()
    com.quavivik.hsinterface.download.DownloadItem item) {
        mHSDownload.startDownloadItem(item);
    }
    
    @java.lang.Override()
    public void startDownloadItems(@org.jetbrains.annotations.Nullable()
    java.util.List<? extends com.quavivik.hsinterface.download.DownloadItem> items) {
        mHSDownload.startDownloadItems(items);
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.util.List<com.quavivik.hsinterface.download.DownloadItem> queryDownloadTasks() {
        return mHSDownload.queryDownloadTasks();
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.util.List<com.quavivik.hsinterface.download.DownloadItem> queryDownloadItemsOfTask(@org.jetbrains.annotations.Nullable()
    java.lang.String taskId) {
        return mHSDownload.queryDownloadItemsOfTask(taskId);
    }
    
    @java.lang.Override()
    public void deleteDownloadItemsOfTask(@org.jetbrains.annotations.Nullable()
    java.lang.String taskId) {
        mHSDownload.deleteDownloadItemsOfTask(taskId);
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public java.lang.String getDownloadFilePath(@org.jetbrains.annotations.Nullable()
    java.lang.String taskId, @org.jetbrains.annotations.Nullable()
    java.lang.String subTaskId, @org.jetbrains.annotations.Nullable()
    java.lang.String url) {
        return mHSDownload.getDownloadFilePath(taskId, subTaskId, url);
    }
    
    @java.lang.Override()
    public void registerListener(@org.jetbrains.annotations.Nullable()
    DownloadListener2 listener) {
        mHSDownload.registerListener(listener);
    }
    
    @java.lang.Override()
    public void unRegisterListener(@org.jetbrains.annotations.Nullable()
    DownloadListener2 listener) {
        mHSDownload.unRegisterListener(listener);
    }
    
    @java.lang.Override()
    public void clearAllListener() {
        mHSDownload.clearAllListener();
    }
    
    @java.lang.Override()
    public void exit() {
        mHSDownload.exit();
    }
    
    public final void setNetwork(@org.jetbrains.annotations.NotNull()
    NetworkChecker network) {
        mNetwork = network;
    }
    
    @java.lang.Override()
    public boolean checkNetworkUsable() {
        return mNetwork.checkNetworkUsable();
    }
    
    @java.lang.Override()
    public void checkNetworkUsableAsync(@org.jetbrains.annotations.NotNull()
    kotlin.jvm.functions.Function1<? super java.lang.Boolean, kotlin.Unit> callback) {
        mNetwork.checkNetworkUsableAsync(callback);
    }
    
    static {
        new HSDownloadHammer();
    }
}
