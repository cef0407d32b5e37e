package app.core;

import com.quavivik.ralnotor.model.business.StudyRecordVo;

import java.util.List;

/**
 * 存储学习记录
 */
public interface StudyRecordStore {
    /**
     * 保存一条学习信息记录
     */
    boolean saveRecord(StudyRecordVo studyRecordVo);

    /**
     * 删除一条学习信息记录
     */
    boolean removeRecord(long id);

    /**
     * 判断是否存在这个历史记录
     */
    boolean hasRecord(long id);

    /**
     * 获取学习历史记录
     */
    List<StudyRecordVo> getStudyRecords();

    /**
     * 是否为空
     */
    boolean isEmpty();

    /**
     * 获取最近的一次学习记录
     */
    StudyRecordVo getLatestRecord();
}
