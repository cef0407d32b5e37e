/*
 * Adds two mappings, 819418 → 819419 and 819421 → 819422, each followed by the known id one past
 * its target. All four of those ids get the TGroupMessage parser, and flaggedIds is untouched.
 */
package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase.TGroupMessage;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class TGroupRegistrarB {
    public static void register(Map<Integer, Integer> mappings, Set<Integer> knownIds, Set<Integer> flaggedIds, Map<Integer, Parser<? extends MessageLite>> parsers) {
        mappings.put(819418, 819419);
        parsers.put(819419, TGroupMessage.parser());
        knownIds.add(819420);
        parsers.put(819420, TGroupMessage.parser());
        mappings.put(819421, 819422);
        parsers.put(819422, TGroupMessage.parser());
        knownIds.add(819423);
        parsers.put(819423, TGroupMessage.parser());
    }
}
