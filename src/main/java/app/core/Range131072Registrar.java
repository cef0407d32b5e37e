/*
 * Maps id 131072 to 0 and registers no parser. knownIds and flaggedIds are left unchanged.
 */
package app.core;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class Range131072Registrar {
    public static void register(
        Map<Integer, Integer> mappings,
        Set<Integer> knownIds,
        Set<Integer> flaggedIds,
        Map<Integer, Parser<? extends MessageLite>> parsers
    ) {
        mappings.put(131072, 0);
    }
}
