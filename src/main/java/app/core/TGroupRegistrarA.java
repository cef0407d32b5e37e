/*
 * Registers TGroupMessage parsers for three mappings, each followed by a known id, plus two lone
 * known ids, 798976 and 794881.
 */
package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase.TGroupMessage;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class TGroupRegistrarA {
    public static void register(Map<Integer, Integer> mappings, Set<Integer> knownIds, Set<Integer> flaggedIds, Map<Integer, Parser<? extends MessageLite>> parsers) {
        mappings.put(820225, 820226);
        parsers.put(820226, TGroupMessage.parser());
        knownIds.add(820227);
        parsers.put(820227, TGroupMessage.parser());
        mappings.put(820228, 820229);
        parsers.put(820229, TGroupMessage.parser());
        // 820229 is both the mapping target above and a known id. The repeated parsers.put
        // replaces the entry under the same key, so one parser remains.
        knownIds.add(820229);
        parsers.put(820229, TGroupMessage.parser());
        mappings.put(820230, 820231);
        parsers.put(820231, TGroupMessage.parser());
        knownIds.add(820232);
        parsers.put(820232, TGroupMessage.parser());
        knownIds.add(798976);
        parsers.put(798976, TGroupMessage.parser());
        knownIds.add(794881);
        parsers.put(794881, TGroupMessage.parser());
    }
}
