package com.quavivik.ralnotor.business.tgroup.object;

/**
 * The whiteboard state a live class group was left in: the video it showed and whether the board was open.
 */
public class TGroupBoardHistoryStatusVo {
    private String groupId;
    private String historyVideoId;
    private boolean boardOpen;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getHistoryVideoId() {
        return historyVideoId;
    }

    public void setHistoryVideoId(String historyVideoId) {
        this.historyVideoId = historyVideoId;
    }

    public boolean isBoardOpen() {
        return boardOpen;
    }

    public void setBoardOpen(boolean boardOpen) {
        this.boardOpen = boardOpen;
    }
}
