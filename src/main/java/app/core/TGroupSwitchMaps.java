/*
 * Maps the constants of three enums (ContentInfo.Type, TGroupVideoNotify.NotifyType and
 * TGroupMicListVo.Type) to case numbers starting at 1, indexed by ordinal. The tables are filled
 * once in the static initializer, and a switch can then branch on the int stored for a constant's
 * ordinal.
 */
package app.core;

import com.quavivik.ralnotor.business.logic.object.TGroupVideoNotify;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicListVo;

// Ordinal lookup tables used by switches over these enums.
public final class TGroupSwitchMaps {
    /**
     * Each table is sized to values().length, so any constant not assigned below keeps 0, a value
     * no case number uses.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$business$tgroup$live$model$ContentInfo$Type = new int[ContentInfo.Type.values().length];
    /**
     * Declared final without an initializer, so it must be assigned exactly once in the static
     * block before it is filled.
     */
    public static final int[] $SwitchMap$com$quavivik$ralnotor$business$logic$object$TGroupVideoNotify$NotifyType;
    public static final int[] $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type;

    static {
        // Example: ContentInfo.Type.desktop's ordinal slot holds 1 and file's holds 2, whatever
        // their actual ordinals are, so reordering the enum does not change the case numbers.
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$live$model$ContentInfo$Type[ContentInfo.Type.desktop.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$live$model$ContentInfo$Type[ContentInfo.Type.file.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$live$model$ContentInfo$Type[ContentInfo.Type.relay_video.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$live$model$ContentInfo$Type[ContentInfo.Type.video_student.ordinal()] = 4;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$live$model$ContentInfo$Type[ContentInfo.Type.video_teacher.ordinal()] = 5;
        // Allocated just before it is filled; swapping these lines would index a null array.
        $SwitchMap$com$quavivik$ralnotor$business$logic$object$TGroupVideoNotify$NotifyType = new int[TGroupVideoNotify.NotifyType.values().length];
        $SwitchMap$com$quavivik$ralnotor$business$logic$object$TGroupVideoNotify$NotifyType[TGroupVideoNotify.NotifyType.VIDEO_ON.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$business$logic$object$TGroupVideoNotify$NotifyType[TGroupVideoNotify.NotifyType.VIDEO_OFF.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$business$logic$object$TGroupVideoNotify$NotifyType[TGroupVideoNotify.NotifyType.VIDEO_RESET.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type = new int[TGroupMicListVo.Type.values().length];
        // Nine TGroupMicListVo.Type constants are numbered 1 through 9 in the order listed, with
        // unknown taking 9.
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type[TGroupMicListVo.Type.timeout.ordinal()] = 1;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type[TGroupMicListVo.Type.otherUp.ordinal()] = 2;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type[TGroupMicListVo.Type.otherDown.ordinal()] = 3;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type[TGroupMicListVo.Type.change.ordinal()] = 4;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type[TGroupMicListVo.Type.clear.ordinal()] = 5;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type[TGroupMicListVo.Type.micDown.ordinal()] = 6;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type[TGroupMicListVo.Type.micUp.ordinal()] = 7;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type[TGroupMicListVo.Type.move.ordinal()] = 8;
        $SwitchMap$com$quavivik$ralnotor$business$tgroup$object$TGroupMicListVo$Type[TGroupMicListVo.Type.unknown.ordinal()] = 9;
    }
}
