/*
 * Declares asynchronous personal-area operations, each returning void and reporting through a
 * ResponseCallback. The class-remind, fan list, full focus and seller calls use typed Vo results,
 * and the others use String. Most members take a channel string and an int teacherId, and the list
 * calls add a cursor string and a direction.
 */
package app.core;

import com.quavivik.ralnotor.model.personal.ClassToRemindVo;
import com.quavivik.ralnotor.model.personal.FocusFansVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.quavivik.ralnotor.model.personal.SellerInfoVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoVo;

import java.util.List;

public interface PersonalService {

    void addFocusById(
            int userId, ResponseCallback<String> callback
    );

    void addFocusByName(
            int userId, String focusType, ResponseCallback<String> callback
    );

    void addFocusList(
            List<Integer> userIds, int focusType, ResponseCallback<String> callback
    );

    /**
     * addFocusRemind and addFocusRemindTimed take the same kinds of values in a different order.
     * intervalDays is an int here but a String there, so arguments must be matched to each
     * signature by position.
     */
    void addFocusRemind(
            int userId, String focusType, long remindTime, int enabled,
            int intervalDays, ResponseCallback<String> callback
    );

    void addFocusRemindTimed(
            String focusType, int userId, int enabled, long remindTime,
            String intervalDays, ResponseCallback<String> callback
    );

    void cancelFocus(
            String channel, int teacherId, ResponseCallback<String> callback
    );

    void setFocusAt(
            String channel, int teacherId, ResponseCallback<String> callback
    );

    void getClassToRemind(
            String channel, int teacherId, ResponseCallback<ClassToRemindVo> callback
    );

    void getClassToRemindDefault(
            String channel, int teacherId, ResponseCallback<ClassToRemindVo> callback
    );

    void getFocusCount(
            int teacherId, ResponseCallback<String> callback
    );

    void getFocusDefault(
            String channel, int teacherId, ResponseCallback<String> callback
    );

    void getFocusState(
            String channel, int teacherId, ResponseCallback<String> callback
    );

    void getFocusSummary(
            String channel, ResponseCallback<String> callback
    );

    /**
     * listFocusByTime and getFocusFans share one signature and both yield FocusFansVo, so only the
     * method name decides which one runs.
     */
    void listFocusByTime(
            String channel, int teacherId, String cursor,
            int direction, ResponseCallback<FocusFansVo> callback
    );

    /**
     * Unlike the other list calls, direction is a String here, and the callback gets a String
     * rather than FocusFansVo.
     */
    void listFocusDetail(
            String channel, int teacherId, String cursor, String direction,
            int focusType, int limit, ResponseCallback<String> callback
    );

    void getFullFocus(
            String channel, ResponseCallback<FullFocusVo> callback
    );

    /**
     * The only member taking teacherId as a long; it also inserts a focusType between teacherId
     * and cursor.
     */
    void listFocusFans(
            String channel, long teacherId, int focusType,
            String cursor, int direction, ResponseCallback<FocusFansVo> callback
    );

    void getFocusFans(
            String channel, int teacherId, String cursor,
            int direction, ResponseCallback<FocusFansVo> callback
    );

    /**
     * Keyed by sellerId alone, with no channel argument.
     */
    void getSellerSignInfo(
            int sellerId, ResponseCallback<SellerSignInfoVo> callback
    );

    void getSellerInfo(
            String channel, ResponseCallback<SellerInfoVo> callback
    );

    void removeFocus(
            String channel, int teacherId, ResponseCallback<String> callback
    );

    void setFocusFlag(
            int flagId, int value, ResponseCallback<String> callback
    );

    @Deprecated
    void setFocusLegacy(
            String channel, int teacherId, int enabled, int delay,
            long remindTime, ResponseCallback<String> callback
    );

    void setFocusTimed(
            String channel, int teacherId, long remindTime, int enabled,
            ResponseCallback<String> callback
    );

    void setFocusNamed(
            String channel, int teacherId, String focusType,
            ResponseCallback<String> callback
    );
}
