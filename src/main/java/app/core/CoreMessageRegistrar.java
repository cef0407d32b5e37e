/*
 * Adds four id mappings to the shared tables and gives each mapped-to id the AccountMessage
 * parser. 65542 maps to itself, so its key and its parser's id coincide. knownIds and flaggedIds
 * are left untouched.
 */
package app.core;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class CoreMessageRegistrar {
    public static void register(Map<Integer, Integer> mappings, Set<Integer> knownIds, Set<Integer> flaggedIds, Map<Integer, Parser<? extends MessageLite>> parsers) {
        mappings.put(65561, 65562);
        parsers.put(65562, AccountBase.AccountMessage.parser());
        mappings.put(65563, 65564);
        parsers.put(65564, AccountBase.AccountMessage.parser());
        mappings.put(65569, 65570);
        parsers.put(65570, AccountBase.AccountMessage.parser());
        mappings.put(65542, 65542);
        parsers.put(65542, AccountBase.AccountMessage.parser());
    }
}
