package com.quavivik.ralnotor.business.tgroup.quiz.object;

import com.quavivik.ralnotor.model.business.UserInfoItem;
import java.util.List;

/**
 * Answers to an answer card: the option one user chose, or the counts of every option and the right one once published.
 */
public class ACOptionInfo {
    private int operatorId;
    private int option;
    private int rightOption;
    private List<ACOptionItem> options;
    private List<UserInfoItem> users;

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public int getRightOption() {
        return rightOption;
    }

    public void setRightOption(int rightOption) {
        this.rightOption = rightOption;
    }

    public List<ACOptionItem> getOptions() {
        return options;
    }

    public void setOptions(List<ACOptionItem> options) {
        this.options = options;
    }

    public List<UserInfoItem> getUsers() {
        return users;
    }

    public void setUsers(List<UserInfoItem> users) {
        this.users = users;
    }
}
