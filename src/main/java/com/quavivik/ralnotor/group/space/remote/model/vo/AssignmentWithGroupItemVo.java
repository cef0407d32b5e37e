package com.quavivik.ralnotor.group.space.remote.model.vo;

import com.quavivik.ralnotor.group.space.remote.model.vo.StuGroupAssignmentItemVO.BusinessInfoBean;
import java.io.Serializable;
import java.util.List;

/**
 * A group with the homework the teacher set in it.
 */
public class AssignmentWithGroupItemVo implements Serializable {
    private long businessId;
    private BusinessInfoBean businessInfo;
    private int taskTotalCount;
    private List<AssignmentItemVo> taskList;

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public BusinessInfoBean getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(BusinessInfoBean businessInfo) {
        this.businessInfo = businessInfo;
    }

    public int getTaskTotalCount() {
        return taskTotalCount;
    }

    public void setTaskTotalCount(int taskTotalCount) {
        this.taskTotalCount = taskTotalCount;
    }

    public List<AssignmentItemVo> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<AssignmentItemVo> taskList) {
        this.taskList = taskList;
    }
}
