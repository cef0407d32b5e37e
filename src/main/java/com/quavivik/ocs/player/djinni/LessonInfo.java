package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A lesson: its ids, name and media, its document version and size, fonts, variables and stories.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class LessonInfo {

    /*package*/ final String classId;

    /*package*/ final String lessonId;

    /*package*/ final String lessonName;

    /*package*/ final String mediaPath;

    /*package*/ final double mediaDuration;

    /*package*/ final MediaType lessonMediaType;

    /*package*/ final int pageCount;

    /*package*/ final LayoutAttributes style;

    /*package*/ final XmlVersion lessonXmlVersion;

    /*package*/ final String laserpenUrl;

    /*package*/ final ArrayList<FontInfo> fontList;

    /*package*/ final ArrayList<GlobalVariable> globalVariableList;

    /*package*/ final HashMap<String, StoryInfo> storyInfoMap;

    /*package*/ final String startStoryId;

    /*package*/ final ArrayList<PrimaryRes> primaryResList;

    /*package*/ final String whiteboardUrl;

    /*package*/ final String coursewareId;

    /*package*/ final String ocsId;

    public LessonInfo(String classId, String lessonId, String lessonName, String mediaPath, double mediaDuration, MediaType lessonMediaType, int pageCount, LayoutAttributes style, XmlVersion lessonXmlVersion, String laserpenUrl, ArrayList<FontInfo> fontList, ArrayList<GlobalVariable> globalVariableList, HashMap<String, StoryInfo> storyInfoMap, String startStoryId, ArrayList<PrimaryRes> primaryResList, String whiteboardUrl, String coursewareId, String ocsId) {
        this.classId = classId;
        this.lessonId = lessonId;
        this.lessonName = lessonName;
        this.mediaPath = mediaPath;
        this.mediaDuration = mediaDuration;
        this.lessonMediaType = lessonMediaType;
        this.pageCount = pageCount;
        this.style = style;
        this.lessonXmlVersion = lessonXmlVersion;
        this.laserpenUrl = laserpenUrl;
        this.fontList = fontList;
        this.globalVariableList = globalVariableList;
        this.storyInfoMap = storyInfoMap;
        this.startStoryId = startStoryId;
        this.primaryResList = primaryResList;
        this.whiteboardUrl = whiteboardUrl;
        this.coursewareId = coursewareId;
        this.ocsId = ocsId;
    }

    public String getClassId() {
        return classId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public double getMediaDuration() {
        return mediaDuration;
    }

    public MediaType getLessonMediaType() {
        return lessonMediaType;
    }

    public int getPageCount() {
        return pageCount;
    }

    public LayoutAttributes getStyle() {
        return style;
    }

    public XmlVersion getLessonXmlVersion() {
        return lessonXmlVersion;
    }

    public String getLaserpenUrl() {
        return laserpenUrl;
    }

    public ArrayList<FontInfo> getFontList() {
        return fontList;
    }

    public ArrayList<GlobalVariable> getGlobalVariableList() {
        return globalVariableList;
    }

    public HashMap<String, StoryInfo> getStoryInfoMap() {
        return storyInfoMap;
    }

    public String getStartStoryId() {
        return startStoryId;
    }

    public ArrayList<PrimaryRes> getPrimaryResList() {
        return primaryResList;
    }

    public String getWhiteboardUrl() {
        return whiteboardUrl;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public String getOcsId() {
        return ocsId;
    }
}
