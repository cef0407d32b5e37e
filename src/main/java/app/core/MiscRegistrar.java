package app.core;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.quavivik.pb.PacketBase;

import java.util.Map;
import java.util.Set;

public class MiscRegistrar {
    /**
     * Unlike the TGroup blocks, each id here has its own MiscProto parser type. 327702 maps to the
     * lower id 327701, which is the only id in this block also put in flaggedIds.
     */
    public static void register(Map<Integer,Integer> mappings, Set<Integer> knownIds, Set<Integer> flaggedIds, Map<Integer, Parser<? extends MessageLite>> parsers) {
        mappings.put(327702, 327701);
        parsers.put(327701, MiscProto.Packet327701.parser());
        flaggedIds.add(327701);
        mappings.put(327705, 327706);
        parsers.put(327706, FlowerCountPacket.FlowerCountResponse.parser());
        knownIds.add(327707);
        parsers.put(327707, MiscProto.SettingPacket.parser());
        mappings.put(327739, 327740);
        parsers.put(327740, MiscProto.Packet327740.parser());
        mappings.put(327681, 327682);
        parsers.put(327682, MiscProto.Packet327682.parser());
        mappings.put(327723, 327724);
        parsers.put(327724, MiscProto.Packet327724.parser());
        knownIds.add(327726);
        parsers.put(327726, MiscProto.RecentPacket.parser());
        mappings.put(327685, 327686);
        parsers.put(327686, MiscProto.Packet327686.parser());
        // the user's groups with their versions (PATCH_GROUP_REQ, 5/146, UserProxyImpl.fetchPatchGroups) and the answer
        mappings.put(327826, 327827);
        parsers.put(327827, PacketBase.Response.parser());
        // the user's recent contacts: buddies, groups and study accounts (RECENT_LIST_REQ, 5/143, UserProxyImpl.fetchRecentList) and the answer
        mappings.put(327823, 327824);
        parsers.put(327824, PacketBase.Response.parser());
        // whether strangers may send the user messages: asked (5/133, UserProxyImpl.fetchUserById) and set (5/137,
        // fetchOnline), each answered as the next command
        mappings.put(327813, 327814);
        parsers.put(327814, FlowerCountPacket.AcceptStrangerResponse.parser());
        mappings.put(327817, 327818);
        parsers.put(327818, FlowerCountPacket.MessageStrangeResponse.parser());
    }
}
