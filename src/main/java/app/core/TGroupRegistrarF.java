package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase.TGroupMessage;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class TGroupRegistrarF {
    /**
     * Mappings 819264 → 819265, 819281 → 819282, the group requests' 823399 → 823400 and the group
     * channels' and room media requests' (823451 to 823465), the group chat push 823461, then known
     * ids from 819268 to 819294, each with its own TGroupMessage parser.
     */
    public static void register(Map<Integer, Integer> mappings, Set<Integer> knownIds, Set<Integer> flaggedIds, Map<Integer, Parser<? extends MessageLite>> parsers) {
        mappings.put(819264, 819265);
        parsers.put(819265, TGroupMessage.parser());
        mappings.put(819281, 819282);
        parsers.put(819282, TGroupMessage.parser());
        mappings.put(823399, 823400);
        parsers.put(823400, TGroupMessage.parser());
        // the group channels' message list, history and sent message (37019, 37021, 37023), the room's media
        // server address and media status (37031, 37033), each answered under the next id
        mappings.put(823451, 823452);
        parsers.put(823452, TGroupMessage.parser());
        mappings.put(823453, 823454);
        parsers.put(823454, TGroupMessage.parser());
        mappings.put(823455, 823456);
        parsers.put(823456, TGroupMessage.parser());
        mappings.put(823463, 823464);
        parsers.put(823464, TGroupMessage.parser());
        mappings.put(823465, 823466);
        parsers.put(823466, TGroupMessage.parser());
        // the live sale info of a class (36977), answered under the next id
        mappings.put(823409, 823410);
        parsers.put(823410, TGroupMessage.parser());
        // the answer card's info (36993) and a quiz answer sent for the count (36995), each answered under the next id
        mappings.put(823425, 823426);
        parsers.put(823426, TGroupMessage.parser());
        mappings.put(823427, 823428);
        parsers.put(823428, TGroupMessage.parser());
        // flowers presented in a class (36965), answered under the next id
        mappings.put(823397, 823398);
        parsers.put(823398, TGroupMessage.parser());
        // the room's video list (36881), answered under the next id
        mappings.put(823313, 823314);
        parsers.put(823314, TGroupMessage.parser());
        // the courseware shown in a class (36929) and the desktop shared in it (36953), each answered under the next id
        mappings.put(823361, 823362);
        parsers.put(823362, TGroupMessage.parser());
        mappings.put(823385, 823386);
        parsers.put(823386, TGroupMessage.parser());
        // a class started from the phone: the teacher's video start (36955), the video time it may use (36959) and
        // its recording's start (37011) and the recording's info (37015), each answered under the next id
        for (int request : new int[] {823387, 823391, 823443, 823447}) {
            mappings.put(request, request + 1);
            parsers.put(request + 1, TGroupMessage.parser());
        }
        // the room's speak list (36945), asked on entering the class's media channel, answered under the next id
        mappings.put(823377, 823378);
        parsers.put(823378, TGroupMessage.parser());
        // the hand-up and mic queue's requests (36865 to 36879: hand list, hand up, hand down, mic list, mic up,
        // mic down, putting someone on and taking someone off the mic), each answered under the next id
        for (int request = 823297; request <= 823311; request += 2) {
            mappings.put(request, request + 1);
            parsers.put(request + 1, TGroupMessage.parser());
        }
        // the whiteboard's and the courseware's element requests (36897 to 36907: the ids of one's elements, a deletion
        // and an addition, each for the whiteboard and the courseware) and the whiteboard's authorized users (36909),
        // each answered under the next id
        for (int request = 823329; request <= 823341; request += 2) {
            mappings.put(request, request + 1);
            parsers.put(request + 1, TGroupMessage.parser());
        }
        // a group chat message pushed to the group's members (37029)
        knownIds.add(823461);
        parsers.put(823461, TGroupMessage.parser());
        // 819282 is both a mapping target and a known id. The second put stores an equal parser
        // under it again.
        knownIds.add(819282);
        parsers.put(819282, TGroupMessage.parser());
        knownIds.add(819268);
        parsers.put(819268, TGroupMessage.parser());
        knownIds.add(819271);
        parsers.put(819271, TGroupMessage.parser());
        knownIds.add(819274);
        parsers.put(819274, TGroupMessage.parser());
        knownIds.add(819277);
        parsers.put(819277, TGroupMessage.parser());
        knownIds.add(819280);
        parsers.put(819280, TGroupMessage.parser());
        knownIds.add(819285);
        parsers.put(819285, TGroupMessage.parser());
        knownIds.add(819288);
        parsers.put(819288, TGroupMessage.parser());
        knownIds.add(819291);
        parsers.put(819291, TGroupMessage.parser());
        knownIds.add(819294);
        parsers.put(819294, TGroupMessage.parser());
    }
}
