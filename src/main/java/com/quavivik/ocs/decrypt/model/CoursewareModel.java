package com.quavivik.ocs.decrypt.model;

import java.util.List;

/**
 * A lesson's courseware as the decrypted courseware data gives it: the lesson document, the CDN hosts to test
 * for the fastest, the m3u8 play lists of its media and the copyright watermark shown over it; for a download, its
 * name, its offline package url and its slice lists; how long it may be cached (ttl) and the user sign it was
 * given under.
 */
public class CoursewareModel {
    public String content;
    public List<String> cdnHosts;
    public List<M3u8Model> m3u8s;
    public String copyrightWatermark;
    public String coursewareName;
    public String offlineUrl;
    public List<ResourceModel> resourceUri;
    public long ttl;
    public UserSignModel userSign;
}
