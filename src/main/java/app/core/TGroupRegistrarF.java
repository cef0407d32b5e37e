package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase.TGroupMessage;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class TGroupRegistrarF {
    /**
     * Three mappings, 819264 → 819265, 819281 → 819282 and the group requests' 823399 → 823400,
     * then known ids from 819268 to 819294, each with its own TGroupMessage parser.
     */
    public static void register(Map<Integer, Integer> mappings, Set<Integer> knownIds, Set<Integer> flaggedIds, Map<Integer, Parser<? extends MessageLite>> parsers) {
        mappings.put(819264, 819265);
        parsers.put(819265, TGroupMessage.parser());
        mappings.put(819281, 819282);
        parsers.put(819282, TGroupMessage.parser());
        mappings.put(823399, 823400);
        parsers.put(823400, TGroupMessage.parser());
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
