package com.quavivik.ralnotor.discover.core.weike.viewmodel;

/**
 * A course of the weike (micro course) list as its item shows it: cover, title and whether it is pinned to the top,
 * its author, how many studied it, how many lessons it has and how far it has come (1: complete, else the last
 * lesson out).
 */
public class WeikeListModel {
    public String coverUrl;
    public String courseName;
    public int isTop;
    public String avatar;
    public String nickName;
    public String userName;
    public long uvCount;
    public int lessonCount;
    public int courseProgress;
    public String lastLessonName;
}
