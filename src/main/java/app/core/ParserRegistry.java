/*
 * Holds the process-wide id tables that the registrar classes fill. registerAll hands the same
 * four collections to each registrar in turn, and the getters expose them afterwards. HashMap.put
 * replaces an existing entry, so when two registrars write one key, the one called later decides
 * its value. The sets simply ignore repeated ids.
 */
package app.core;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ParserRegistry {
    private static final Map<Integer, Integer> mappings = new HashMap<Integer, Integer>();
    private static final Set<Integer> knownIds = new HashSet<Integer>();
    private static final Set<Integer> flaggedIds = new HashSet<Integer>();
    private static final Map<Integer, Parser<? extends MessageLite>> parsers = new HashMap<Integer, Parser<? extends MessageLite>>();

    /**
     * Returns the live map itself, not a copy, so changes made through it are seen by every other
     * user of the registry.
     */
    public static Map<Integer, Integer> getMappings() {
        return mappings;
    }

    public static Set<Integer> getKnownIds() {
        return knownIds;
    }

    public static Set<Integer> getFlaggedIds() {
        return flaggedIds;
    }

    public static Map<Integer, Parser<? extends MessageLite>> getParsers() {
        return parsers;
    }

    /**
     * Until this runs, the getters return empty collections. Running it again puts the same keys
     * and ids once more, which replaces entries and adds none.
     */
    public static void registerAll() {
        CoreMessageRegistrar.register(mappings, knownIds, flaggedIds, parsers);
        Range131072Registrar.register(mappings, knownIds, flaggedIds, parsers);
        BuddyParserRegistry.registerBuddyParsers(mappings, knownIds, flaggedIds, parsers);
        MiscRegistrar.register(mappings, knownIds, flaggedIds, parsers);
        Range262144Registrar.register(mappings, knownIds, flaggedIds, parsers);
        Range393216Registrar.register(mappings, knownIds, flaggedIds, parsers);
        Range458752Registrar.register(mappings, knownIds, flaggedIds, parsers);
        ExtendedParserRegistry.registerExtendedParsers(mappings, knownIds, flaggedIds, parsers);
        SentinelParserRegistry.registerSentinelParsers(mappings, knownIds, flaggedIds, parsers);
        ZeroParserRegistry.registerZeroParsers(mappings, knownIds, flaggedIds, parsers);
        OfficialAccountRegistrar.register(mappings, knownIds, flaggedIds, parsers);
        TGroupRegistrarE.register(mappings, knownIds, flaggedIds, parsers);
        TGroupRegistrarB.register(mappings, knownIds, flaggedIds, parsers);
        TGroupRegistrarC.register(mappings, knownIds, flaggedIds, parsers);
        TGroupRegistrarD.register(mappings, knownIds, flaggedIds, parsers);
        TGroupRegistrarA.register(mappings, knownIds, flaggedIds, parsers);
        // A second pass over the core account ids writes the same keys as the first, so it
        // replaces those entries without adding any.
        CoreMessageRegistrar.register(mappings, knownIds, flaggedIds, parsers);
        TGroupRegistrarF.register(mappings, knownIds, flaggedIds, parsers);
    }
}
