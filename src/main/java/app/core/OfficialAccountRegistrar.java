/*
 * Registers the OfficialAccountResponse parser under two ids and adds no mappings. 7340036 goes
 * into both flaggedIds and knownIds, while 7340042 goes only into flaggedIds.
 */
package app.core;

import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase.OfficialAccountResponse;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class OfficialAccountRegistrar {
    public static void register(Map<Integer, Integer> mappings, Set<Integer> knownIds, Set<Integer> flaggedIds, Map<Integer, Parser<? extends MessageLite>> parsers) {
        parsers.put(7340036, OfficialAccountResponse.parser());
        flaggedIds.add(7340036);
        knownIds.add(7340036);
        parsers.put(7340042, OfficialAccountResponse.parser());
        flaggedIds.add(7340042);
    }
}
