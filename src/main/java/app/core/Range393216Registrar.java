/*
 * Adds the single mapping 393216 → 0 and leaves the parser table and both id sets it is handed
 * unchanged.
 */
package app.core;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class Range393216Registrar {
    public static void register(
        Map<Integer, Integer> mappings,
        Set<Integer> knownIds,
        Set<Integer> flaggedIds,
        Map<Integer, Parser<? extends MessageLite>> parsers
    ) {
        mappings.put(393216, 0);
    }
}
