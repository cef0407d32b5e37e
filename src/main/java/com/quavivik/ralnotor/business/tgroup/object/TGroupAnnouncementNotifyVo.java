package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A group announcement changed in a live class; handed to announcement subscribers by type.
 */
public class TGroupAnnouncementNotifyVo {
}
