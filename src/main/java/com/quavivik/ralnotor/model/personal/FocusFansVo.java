package com.quavivik.ralnotor.model.personal;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's following or fans list. lastTimeline is the cursor that the next page's
 * request sends back ("lastTimeline"); it is empty for the first page.
 */
public class FocusFansVo implements Serializable {
    private List<FocusFansUserInfoVo> userInfoList;
    private String lastTimeline;

    public List<FocusFansUserInfoVo> getUserInfoList() {
        return userInfoList;
    }

    public String getLastTimeline() {
        return lastTimeline;
    }
}
