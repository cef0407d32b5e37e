package app.core;

public interface IDownloadStorage {
    String getName();
    String getPath(APIGetRequest2 request2);
    void setPath(APIGetRequest2 request2, String path);
    void clear();
    long getTimeMillis();
}
