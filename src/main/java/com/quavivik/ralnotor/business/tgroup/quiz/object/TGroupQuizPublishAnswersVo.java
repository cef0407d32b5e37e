package com.quavivik.ralnotor.business.tgroup.quiz.object;

import java.io.Serializable;

public class TGroupQuizPublishAnswersVo implements Serializable {
    private int operatorId;

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }
}
