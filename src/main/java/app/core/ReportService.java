package app.core;

import com.quavivik.pb.PacketBase;

/**
 * Takes the notify packets that the chat server pushes, with their command and sub-command.
 */
public interface ReportService {

    void dispatch(int cmd, int subCmd, PacketBase.Packet packet);
}
