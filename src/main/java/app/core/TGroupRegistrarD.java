/*
 * Registers one mapping, 819200 → 819201, and a series of known ids, each with the TGroupMessage
 * parser. flaggedIds is never touched.
 */
package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase.TGroupMessage;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

/**
 * Registrar for TGroup parser registrations, block D.
 */
public class TGroupRegistrarD {
    public static void register(Map<Integer,Integer> mappings, Set<Integer> knownIds,
                                Set<Integer> flaggedIds, Map<Integer,Parser<? extends MessageLite>> parsers) {
        mappings.put(819200, 819201);
        parsers.put(819201, TGroupMessage.parser());
        // 819201 is both the mapping target and a known id. Its parser is put twice under one key,
        // and the second put only replaces the first.
        knownIds.add(819201);
        parsers.put(819201, TGroupMessage.parser());
        knownIds.add(819204);
        parsers.put(819204, TGroupMessage.parser());
        knownIds.add(819207);
        parsers.put(819207, TGroupMessage.parser());
        knownIds.add(819210);
        parsers.put(819210, TGroupMessage.parser());
        // 819224 sits out of numeric order between 819210 and 819212. Order does not matter to the
        // set or the map, and most other known ids here step by three.
        knownIds.add(819224);
        parsers.put(819224, TGroupMessage.parser());
        knownIds.add(819212);
        parsers.put(819212, TGroupMessage.parser());
        knownIds.add(819215);
        parsers.put(819215, TGroupMessage.parser());
        knownIds.add(819218);
        parsers.put(819218, TGroupMessage.parser());
        knownIds.add(819221);
        parsers.put(819221, TGroupMessage.parser());
    }
}
