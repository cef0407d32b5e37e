package com.quavivik.ocs.constant;

/**
 * Kind of host that a courseware URL is served from; HostResolver picks the base URL by it.
 */
public enum HostType {
    /** 接口 */
    INTERFACE,
    /** 音视频 */
    MEDIA,
    /** 课件元素 */
    ELEMENT,
    /** 文件 (CDN) */
    FILE,
    /** 上传 */
    UPLOAD
}
