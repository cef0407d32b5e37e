/*
 * Contract for keeping a path per APIGetRequest2, written by setPath and read back by getPath.
 */
package app.core;

public interface IDownloadStorage {
    String getName();
    String getPath(APIGetRequest2 request);
    void setPath(APIGetRequest2 request, String path);
    void clear();
    long getTimeMillis();
}
