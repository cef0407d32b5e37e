package com.quavivik.ralnotor.business.study.object;

import java.io.Serializable;
import java.util.List;

/**
 * A study account's message of several articles: the main one and the others.
 */
public class StudyContentVo implements Serializable {
    private StudySubContentVo major;
    private List<StudySubContentVo> sub;

    public StudySubContentVo getMajor() {
        return major;
    }

    public void setMajor(StudySubContentVo major) {
        this.major = major;
    }

    public List<StudySubContentVo> getSub() {
        return sub;
    }

    public void setSub(List<StudySubContentVo> sub) {
        this.sub = sub;
    }
}
