/*
 * Declares the room cache: single and bulk inserts, lookups by id, name or keyword, full and
 * flagged listings, replace and update, single and bulk deletes, and id collections as a Set or a
 * List. Most mutators return boolean, leaving success reporting to the implementation.
 */
package app.core;

import com.quavivik.ralnotor.model.business.RoomVo;

import java.util.List;
import java.util.Set;

public interface RoomDao {

    RoomVo insertRoom(RoomVo roomVo);

    boolean updateRoomRelation(long roomId, long userId);

    List<RoomVo> saveRooms(List<RoomVo> roomVos);

    RoomVo getRoom(long id);

    RoomVo findRoom(long id);

    RoomVo findRoomByName(String name);

    RoomVo findRoomByKeyword(String same);

    List<RoomVo> getAllRooms();

    List<RoomVo> getRoomsByFlag(boolean hasMeseter);

    boolean replaceRoom(RoomVo roomVo);

    boolean updateRoom(RoomVo roomVo);

    boolean deleteRoom(long roomId);

    boolean deleteRooms(List<Long> roomIds);

    boolean removeRoom(long id);

    boolean clearRooms();

    Set<Long> getRoomIds();

    List<Long> getRoomIdList();
}
