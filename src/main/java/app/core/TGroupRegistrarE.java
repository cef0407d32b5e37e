/*
 * Registers the largest block of TGroupMessage ids: mappings from one id to another, usually the
 * next one up, and lone known ids. Every mapping target and every known id receives the
 * TGroupMessage parser, while mapping keys get none. Some statements repeat earlier ones and some
 * keys share a target. Because put replaces and add ignores duplicates, the tables end as if each
 * entry were written once. Nothing is added to flaggedIds.
 */
package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase.TGroupMessage;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

/**
 * Registrar for TGroup-related parser registrations (block E).
 */
public class TGroupRegistrarE {
    public static void register(Map<Integer,Integer> mappings, Set<Integer> knownIds,
                                Set<Integer> flaggedIds, Map<Integer,Parser<? extends MessageLite>> parsers) {
        mappings.put(802824, 802825);
        parsers.put(802825, TGroupMessage.parser());
        knownIds.add(802826);
        parsers.put(802826, TGroupMessage.parser());
        mappings.put(786470, 786471);
        parsers.put(786471, TGroupMessage.parser());
        mappings.put(786468, 786469);
        parsers.put(786469, TGroupMessage.parser());
        knownIds.add(786512);
        parsers.put(786512, TGroupMessage.parser());
        knownIds.add(786513);
        parsers.put(786513, TGroupMessage.parser());
        knownIds.add(802829);
        parsers.put(802829, TGroupMessage.parser());
        mappings.put(802816, 802817);
        parsers.put(802817, TGroupMessage.parser());
        // Here and in a few later pairs, the parser is put before the id joins knownIds. The two
        // collections are independent, so the order within a pair has no effect.
        parsers.put(802820, TGroupMessage.parser());
        knownIds.add(802820);
        mappings.put(786458, 786459);
        parsers.put(786459, TGroupMessage.parser());
        mappings.put(786439, 786440);
        parsers.put(786440, TGroupMessage.parser());
        mappings.put(802830, 802831);
        parsers.put(802831, TGroupMessage.parser());
        // 786441 maps to the same target as 802830 rather than to the next id up, so 802831
        // appears twice among the mapping values. The repeated parser put only replaces the entry
        // under that key.
        mappings.put(786441, 802831);
        parsers.put(802831, TGroupMessage.parser());
        mappings.put(786444, 786445);
        parsers.put(786445, TGroupMessage.parser());
        // Likewise, 786432 shares the target 786445 with 786444, so two keys point to one value.
        mappings.put(786432, 786445);
        parsers.put(786445, TGroupMessage.parser());
        mappings.put(786486, 786487);
        parsers.put(786487, TGroupMessage.parser());
        // No mapping points at these three known ids; they appear only in knownIds and the parser
        // table.
        knownIds.add(786446);
        parsers.put(786446, TGroupMessage.parser());
        knownIds.add(786452);
        parsers.put(786452, TGroupMessage.parser());
        knownIds.add(786460);
        parsers.put(786460, TGroupMessage.parser());
        parsers.put(820737, TGroupMessage.parser());
        knownIds.add(820737);
        parsers.put(820738, TGroupMessage.parser());
        knownIds.add(820738);
        mappings.put(820739, 820740);
        parsers.put(820740, TGroupMessage.parser());
        parsers.put(820741, TGroupMessage.parser());
        knownIds.add(820741);
        mappings.put(819360, 819361);
        parsers.put(819361, TGroupMessage.parser());
        mappings.put(819488, 819489);
        parsers.put(819489, TGroupMessage.parser());
        mappings.put(819328, 819329);
        parsers.put(819329, TGroupMessage.parser());
        parsers.put(819364, TGroupMessage.parser());
        knownIds.add(819364);
        parsers.put(819367, TGroupMessage.parser());
        knownIds.add(819367);
        mappings.put(820993, 820994);
        parsers.put(820994, TGroupMessage.parser());
        parsers.put(819492, TGroupMessage.parser());
        knownIds.add(819492);
        parsers.put(819495, TGroupMessage.parser());
        knownIds.add(819495);
        parsers.put(819332, TGroupMessage.parser());
        knownIds.add(819332);
        parsers.put(819335, TGroupMessage.parser());
        knownIds.add(819335);
        knownIds.add(786519);
        parsers.put(786519, TGroupMessage.parser());
        mappings.put(786517, 786518);
        parsers.put(786518, TGroupMessage.parser());
        mappings.put(802827, 802828);
        parsers.put(802828, TGroupMessage.parser());
        // Repeats the 820739 → 820740 mapping and the 820741 known id written earlier. The puts
        // overwrite the same keys and the set add returns false, so the tables do not change.
        mappings.put(820739, 820740);
        parsers.put(820740, TGroupMessage.parser());
        knownIds.add(820741);
        parsers.put(820741, TGroupMessage.parser());
        knownIds.add(790529);
        parsers.put(790529, TGroupMessage.parser());
        mappings.put(790532, 790533);
        parsers.put(790533, TGroupMessage.parser());
        // Mappings here are interleaved with known ids from 794656 to 794673, such as 786474 →
        // 786475 followed by 794656. Nothing in the code links a known id to the mapping before
        // it; they are only adjacent in the source.
        mappings.put(786474, 786475);
        parsers.put(786475, TGroupMessage.parser());
        knownIds.add(794656);
        parsers.put(794656, TGroupMessage.parser());
        mappings.put(786476, 786477);
        parsers.put(786477, TGroupMessage.parser());
        knownIds.add(794657);
        parsers.put(794657, TGroupMessage.parser());
        knownIds.add(794658);
        parsers.put(794658, TGroupMessage.parser());
        mappings.put(786478, 786479);
        parsers.put(786479, TGroupMessage.parser());
        knownIds.add(794659);
        parsers.put(794659, TGroupMessage.parser());
        mappings.put(786480, 786481);
        parsers.put(786481, TGroupMessage.parser());
        knownIds.add(794660);
        parsers.put(794660, TGroupMessage.parser());
        knownIds.add(794672);
        parsers.put(794672, TGroupMessage.parser());
        knownIds.add(794673);
        parsers.put(794673, TGroupMessage.parser());
        mappings.put(798720, 798721);
        parsers.put(798721, TGroupMessage.parser());
        knownIds.add(798722);
        parsers.put(798722, TGroupMessage.parser());
        mappings.put(786449, 786450);
        parsers.put(786450, TGroupMessage.parser());
        mappings.put(786482, 786483);
        parsers.put(786483, TGroupMessage.parser());
        mappings.put(802821, 802822);
        parsers.put(802822, TGroupMessage.parser());
        knownIds.add(802823);
        parsers.put(802823, TGroupMessage.parser());
        mappings.put(786435, 786436);
        parsers.put(786436, TGroupMessage.parser());
        knownIds.add(794882);
        parsers.put(794882, TGroupMessage.parser());
        mappings.put(802818, 802819);
        parsers.put(802819, TGroupMessage.parser());
        mappings.put(786492, 786493);
        parsers.put(786493, TGroupMessage.parser());
        knownIds.add(794627);
        parsers.put(794627, TGroupMessage.parser());
        mappings.put(802832, 802833);
        parsers.put(802833, TGroupMessage.parser());
        knownIds.add(820745);
        parsers.put(820745, TGroupMessage.parser());
        mappings.put(820743, 820744);
        parsers.put(820744, TGroupMessage.parser());
        // 803075 → 803076 with known id 803077, then 803078 → 803079 with known id 803080, repeat
        // a mapping-then-next-id pattern in steps of three ids.
        mappings.put(803075, 803076);
        parsers.put(803076, TGroupMessage.parser());
        knownIds.add(803077);
        parsers.put(803077, TGroupMessage.parser());
        mappings.put(803078, 803079);
        parsers.put(803079, TGroupMessage.parser());
        knownIds.add(803080);
        parsers.put(803080, TGroupMessage.parser());
        // Together with 819360 → 819361 and the known ids 819364 and 819367 above, these lines
        // make every id from 819360 to 819370 a mapping key, a target or a known id.
        mappings.put(819362, 819363);
        parsers.put(819363, TGroupMessage.parser());
        mappings.put(819365, 819366);
        parsers.put(819366, TGroupMessage.parser());
        mappings.put(819368, 819369);
        parsers.put(819369, TGroupMessage.parser());
        knownIds.add(819370);
        parsers.put(819370, TGroupMessage.parser());
        mappings.put(803330, 803331);
        parsers.put(803331, TGroupMessage.parser());
        mappings.put(803333, 803334);
        parsers.put(803334, TGroupMessage.parser());
        mappings.put(803328, 803329);
        parsers.put(803329, TGroupMessage.parser());
        // 803464 → 803465 is the last entry. This class runs first among the TGroup registrars in
        // registerAll, so a later registrar that writes any of these keys replaces the value set
        // here.
        mappings.put(803464, 803465);
        parsers.put(803465, TGroupMessage.parser());
    }
}
