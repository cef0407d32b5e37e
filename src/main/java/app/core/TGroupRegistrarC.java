/*
 * Fills the tables for two runs of ids, one starting at 819584 and one at 819520. Each mapping's
 * target and each known id gets the TGroupMessage parser, while mapping keys get none. No key
 * repeats within the method, so the order of the statements does not change the result.
 */
package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase.TGroupMessage;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class TGroupRegistrarC {
    public static void register(Map<Integer, Integer> mappings, Set<Integer> knownIds, Set<Integer> flaggedIds, Map<Integer, Parser<? extends MessageLite>> parsers) {
        // Each key here maps to the id one above it, as in 819584 → 819585. The known ids 819588,
        // 819591 and 819594 are spaced three apart.
        mappings.put(819584, 819585);
        parsers.put(819585, TGroupMessage.parser());
        mappings.put(819586, 819587);
        parsers.put(819587, TGroupMessage.parser());
        mappings.put(819589, 819590);
        parsers.put(819590, TGroupMessage.parser());
        knownIds.add(819588);
        parsers.put(819588, TGroupMessage.parser());
        knownIds.add(819591);
        parsers.put(819591, TGroupMessage.parser());
        knownIds.add(819594);
        parsers.put(819594, TGroupMessage.parser());
        mappings.put(819520, 819521);
        parsers.put(819521, TGroupMessage.parser());
        mappings.put(819522, 819523);
        parsers.put(819523, TGroupMessage.parser());
        mappings.put(819530, 819531);
        parsers.put(819531, TGroupMessage.parser());
        // The second run's known ids are not in numeric order; for example, 819532 comes before
        // 819527. The sets ignore order, so sorting these lines changes nothing.
        knownIds.add(819524);
        parsers.put(819524, TGroupMessage.parser());
        knownIds.add(819532);
        parsers.put(819532, TGroupMessage.parser());
        knownIds.add(819527);
        parsers.put(819527, TGroupMessage.parser());
        knownIds.add(819535);
        parsers.put(819535, TGroupMessage.parser());
        knownIds.add(819538);
        parsers.put(819538, TGroupMessage.parser());
        knownIds.add(819541);
        parsers.put(819541, TGroupMessage.parser());
        knownIds.add(819542);
        parsers.put(819542, TGroupMessage.parser());
        knownIds.add(819543);
        parsers.put(819543, TGroupMessage.parser());
        knownIds.add(819528);
        parsers.put(819528, TGroupMessage.parser());
        mappings.put(819525, 819526);
        parsers.put(819526, TGroupMessage.parser());
        mappings.put(819533, 819534);
        parsers.put(819534, TGroupMessage.parser());
    }
}
