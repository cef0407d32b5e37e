package app.core;

import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyVo;
import com.quavivik.pb.PacketBase;
import java.util.List;
import java.util.Set;

public interface OfficialAccountService {

    void fetchOfficialAccountList(boolean updateRecent, Set<Integer> studyIds, ResultCallback<Boolean> callback);

    void fetchFirstUseMessages();

    List<StudyVo> getStudyList();

    List<Integer> getStudyIdList();

    void refreshOfficialAccountList(boolean updateRecent, Set<Integer> studyIds, ResultCallback<Boolean> callback);

    void sendStudyOperation(int studyId, int operation);

    void updateDisturbSetting(boolean isDisturb, long studyId, ResultCallback<Boolean> callback);

    void handleDisturbSettingNotify(PacketBase.Notify packet);

    void handleMessageResponseNotify(PacketBase.Notify packet);

    StudyVo getStudyById(long studyId);

    void fetchStudyMessagesFromServer(int beginId, int endId, int studyId, int number, ErrorResultCallback<List<MessageVo>> callback);

}
