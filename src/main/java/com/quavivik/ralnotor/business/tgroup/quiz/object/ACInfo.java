package com.quavivik.ralnotor.business.tgroup.quiz.object;

import com.quavivik.ralnotor.model.business.UserInfoItem;
import java.util.List;

/**
 * An answer card of a live class as the server sends it: the teacher who opened it, its question, the option this user chose and who answered.
 */
public class ACInfo {
    private int code;
    private int option;
    private int operatorId;
    private ACQuestionItem questionItem;
    private List<UserInfoItem> list;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public ACQuestionItem getQuestionItem() {
        return questionItem;
    }

    public void setQuestionItem(ACQuestionItem questionItem) {
        this.questionItem = questionItem;
    }

    public List<UserInfoItem> getList() {
        return list;
    }

    public void setList(List<UserInfoItem> list) {
        this.list = list;
    }
}
