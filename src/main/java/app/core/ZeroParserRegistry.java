/*
 * Maps request id 0xb0000 to response id 0 and adds nothing to notifyIds, mergeIds or parserMap.
 */
package app.core;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class ZeroParserRegistry
{
    public static void registerZeroParsers(Map<Integer, Integer> responseIdMap, Set<Integer> notifyIds, Set<Integer> mergeIds, Map<Integer, Parser<? extends MessageLite>> parserMap)
    {
        responseIdMap.put(Integer.valueOf(0xb0000), Integer.valueOf(0x00000));
    }
}
