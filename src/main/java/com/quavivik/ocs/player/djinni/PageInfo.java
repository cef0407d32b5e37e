package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A page of a lesson: its id, number, kind and span in seconds, its look and controls, and its elements by kind.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class PageInfo {

    /*package*/ final String pageId;

    /*package*/ final int pageNumber;

    /*package*/ final PageType type;

    /*package*/ final double startTime;

    /*package*/ final double endTime;

    /*package*/ final LayoutAttributes style;

    /*package*/ final BackgroundInfo background;

    /*package*/ final ScreenInfo screen;

    /*package*/ final boolean pipEnable;

    /*package*/ final boolean playPauseEnabled;

    /*package*/ final boolean pageForwardEnabled;

    /*package*/ final boolean pageBackwardEnabled;

    /*package*/ final String whiteboardUrl;

    /*package*/ final ArrayList<LayoutAttributes> elementAttributesListInfo;

    /*package*/ final ArrayList<TxtElementInfo> txtElementListInfo;

    /*package*/ final ArrayList<ImageElementInfo> imageElementListInfo;

    /*package*/ final ArrayList<VideoElementInfo> videoElementListInfo;

    /*package*/ final ArrayList<AudioElementInfo> audioElementListInfo;

    /*package*/ final ArrayList<GroupElementInfo> groupElementListInfo;

    /*package*/ final ArrayList<DynamicPanelElementInfo> dynamicPanelElementListInfo;

    /*package*/ final ArrayList<WidgetElementInfo> widgetElementListInfo;

    /*package*/ final ArrayList<InputTextElementInfo> inputTextElementListInfo;

    /*package*/ final ArrayList<RadioButtonElementInfo> radioButtonElementListInfo;

    /*package*/ final ArrayList<CheckBoxElementInfo> checkBoxElementListInfo;

    /*package*/ final ArrayList<OralControlElementInfo> oralControlElementListInfo;

    /*package*/ final QuestionElementInfo questionEleInfo;

    /*package*/ final SummaryControlElementInfo summaryControlInfo;

    /*package*/ final ArrayList<TimerElementInfo> timerListInfo;

    /*package*/ final HashMap<String, ArrayList<PageInfo>> extendPageMapInfo;

    public PageInfo(String pageId, int pageNumber, PageType type, double startTime, double endTime, LayoutAttributes style, BackgroundInfo background, ScreenInfo screen, boolean pipEnable, boolean playPauseEnabled, boolean pageForwardEnabled, boolean pageBackwardEnabled, String whiteboardUrl, ArrayList<LayoutAttributes> elementAttributesListInfo, ArrayList<TxtElementInfo> txtElementListInfo, ArrayList<ImageElementInfo> imageElementListInfo, ArrayList<VideoElementInfo> videoElementListInfo, ArrayList<AudioElementInfo> audioElementListInfo, ArrayList<GroupElementInfo> groupElementListInfo, ArrayList<DynamicPanelElementInfo> dynamicPanelElementListInfo, ArrayList<WidgetElementInfo> widgetElementListInfo, ArrayList<InputTextElementInfo> inputTextElementListInfo, ArrayList<RadioButtonElementInfo> radioButtonElementListInfo, ArrayList<CheckBoxElementInfo> checkBoxElementListInfo, ArrayList<OralControlElementInfo> oralControlElementListInfo, QuestionElementInfo questionEleInfo, SummaryControlElementInfo summaryControlInfo, ArrayList<TimerElementInfo> timerListInfo, HashMap<String, ArrayList<PageInfo>> extendPageMapInfo) {
        this.pageId = pageId;
        this.pageNumber = pageNumber;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.style = style;
        this.background = background;
        this.screen = screen;
        this.pipEnable = pipEnable;
        this.playPauseEnabled = playPauseEnabled;
        this.pageForwardEnabled = pageForwardEnabled;
        this.pageBackwardEnabled = pageBackwardEnabled;
        this.whiteboardUrl = whiteboardUrl;
        this.elementAttributesListInfo = elementAttributesListInfo;
        this.txtElementListInfo = txtElementListInfo;
        this.imageElementListInfo = imageElementListInfo;
        this.videoElementListInfo = videoElementListInfo;
        this.audioElementListInfo = audioElementListInfo;
        this.groupElementListInfo = groupElementListInfo;
        this.dynamicPanelElementListInfo = dynamicPanelElementListInfo;
        this.widgetElementListInfo = widgetElementListInfo;
        this.inputTextElementListInfo = inputTextElementListInfo;
        this.radioButtonElementListInfo = radioButtonElementListInfo;
        this.checkBoxElementListInfo = checkBoxElementListInfo;
        this.oralControlElementListInfo = oralControlElementListInfo;
        this.questionEleInfo = questionEleInfo;
        this.summaryControlInfo = summaryControlInfo;
        this.timerListInfo = timerListInfo;
        this.extendPageMapInfo = extendPageMapInfo;
    }

    public String getPageId() {
        return pageId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public PageType getType() {
        return type;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public LayoutAttributes getStyle() {
        return style;
    }

    public BackgroundInfo getBackground() {
        return background;
    }

    public ScreenInfo getScreen() {
        return screen;
    }

    public boolean getPipEnable() {
        return pipEnable;
    }

    public boolean getPlayPauseEnabled() {
        return playPauseEnabled;
    }

    public boolean getPageForwardEnabled() {
        return pageForwardEnabled;
    }

    public boolean getPageBackwardEnabled() {
        return pageBackwardEnabled;
    }

    public String getWhiteboardUrl() {
        return whiteboardUrl;
    }

    public ArrayList<LayoutAttributes> getElementAttributesListInfo() {
        return elementAttributesListInfo;
    }

    public ArrayList<TxtElementInfo> getTxtElementListInfo() {
        return txtElementListInfo;
    }

    public ArrayList<ImageElementInfo> getImageElementListInfo() {
        return imageElementListInfo;
    }

    public ArrayList<VideoElementInfo> getVideoElementListInfo() {
        return videoElementListInfo;
    }

    public ArrayList<AudioElementInfo> getAudioElementListInfo() {
        return audioElementListInfo;
    }

    public ArrayList<GroupElementInfo> getGroupElementListInfo() {
        return groupElementListInfo;
    }

    public ArrayList<DynamicPanelElementInfo> getDynamicPanelElementListInfo() {
        return dynamicPanelElementListInfo;
    }

    public ArrayList<WidgetElementInfo> getWidgetElementListInfo() {
        return widgetElementListInfo;
    }

    public ArrayList<InputTextElementInfo> getInputTextElementListInfo() {
        return inputTextElementListInfo;
    }

    public ArrayList<RadioButtonElementInfo> getRadioButtonElementListInfo() {
        return radioButtonElementListInfo;
    }

    public ArrayList<CheckBoxElementInfo> getCheckBoxElementListInfo() {
        return checkBoxElementListInfo;
    }

    public ArrayList<OralControlElementInfo> getOralControlElementListInfo() {
        return oralControlElementListInfo;
    }

    public QuestionElementInfo getQuestionEleInfo() {
        return questionEleInfo;
    }

    public SummaryControlElementInfo getSummaryControlInfo() {
        return summaryControlInfo;
    }

    public ArrayList<TimerElementInfo> getTimerListInfo() {
        return timerListInfo;
    }

    public HashMap<String, ArrayList<PageInfo>> getExtendPageMapInfo() {
        return extendPageMapInfo;
    }
}
