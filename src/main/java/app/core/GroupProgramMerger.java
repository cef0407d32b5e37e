package app.core;

import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;

/**
 * Fills a programme unit's row (known by its content id alone) with the details that the content service sends
 * for that content.
 */
public final class GroupProgramMerger {

    private GroupProgramMerger() {
    }

    public static void merge(GroupProgramListItemVo program, ContentListItemVo content) {
        program.setVideoName(content.getVideoName());
        program.setCoverUrl(content.getCoverUrl());
        program.setLiveStatus(content.getLiveStatus());
        program.setLiveCount(content.getLiveCount());
        program.setPlayCount(content.getPlayCount());
        program.setForecastStartDate(content.getForecastStartDate());
        program.setForecastEndDate(content.getForecastEndDate());
        program.setStudyTime(content.getStudyTime());
        program.setContentDuration(content.getContentDuration());
        program.setStudyCompleted(content.isStudyCompleted());
    }
}
