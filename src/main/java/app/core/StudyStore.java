/*
 * Declares lookup, saving, updating and deleting of StudyVo records by long id, code or the record
 * itself.
 */
package app.core;

import com.quavivik.ralnotor.model.business.StudyVo;

import java.util.List;
import java.util.Set;

// 学习数据存储接口
public interface StudyStore {
    StudyVo getStudy(long studyId);
    StudyVo getStudyByCode(String code);
    List<StudyVo> getStudies();
    boolean saveStudy(StudyVo studyVo);
    boolean deleteStudies(List<Integer> studyIds);
    boolean updateStudy(StudyVo studyVo);
    /**
     * Returns Integer ids, as deleteStudies takes, whereas getStudyKeys returns Long.
     */
    List<Integer> getStudyIds();
    boolean saveStudyList(List<StudyVo> studyVos);
    Set<Long> getStudyKeys();
    boolean deleteStudy(long studyId);
    boolean removeStudy(StudyVo studyVo);
}
