package com.quavivik.ralnotor.business.tgroup.object;

import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.io.Serializable;

/**
 * The answer to an invitation to show one's video: who invited, who was invited, and how it ended.
 */
public class TGroupInviteVideoAnswerNotifyVo implements Serializable {
    public enum Result {
        REFUSE, TIMEOUT
    }

    private TGroupUserVo operator;
    private TGroupUserVo affectedUser;
    private Result result;

    public TGroupUserVo getOperator() {
        return operator;
    }

    public void setOperator(TGroupUserVo operator) {
        this.operator = operator;
    }

    public TGroupUserVo getAffectedUser() {
        return affectedUser;
    }

    public void setAffectedUser(TGroupUserVo affectedUser) {
        this.affectedUser = affectedUser;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
