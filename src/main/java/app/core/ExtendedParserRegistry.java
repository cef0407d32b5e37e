/*
 * Fills the four lookup tables passed in by the caller with entries for ids in the 0x8xxxx range,
 * plus one in 0x4xxxx. Each request/response pair maps a request id in responseIdMap to the id one
 * higher, and the parser is registered under that response id. Each unsolicited id goes into
 * notifyIds, with its parser under the same id. The method keeps no state of its own and only
 * writes to the maps and sets it is given, so calling it again overwrites the same keys and
 * re-adds the same set members.
 */
package app.core;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class ExtendedParserRegistry
{
    public static void registerExtendedParsers(Map<Integer, Integer> responseIdMap, Set<Integer> notifyIds, Set<Integer> mergeIds, Map<Integer, Parser<? extends MessageLite>> parserMap)
    {
        // Request 0x80007 is answered by 0x80008; parserMap is keyed by the response id, not the
        // request id.
        responseIdMap.put(Integer.valueOf(0x80007), Integer.valueOf(0x80008));
        parserMap.put(Integer.valueOf(0x80008), ProtoMessages.Response80008.parser());
        // Notify ids have no request side, so they appear only in notifyIds and parserMap.
        notifyIds.add(Integer.valueOf(0x8004E));
        parserMap.put(Integer.valueOf(0x8004E), ProtoMessages.Message8004E.parser());
        notifyIds.add(Integer.valueOf(0x80011));
        parserMap.put(Integer.valueOf(0x80011), ProtoMessages.Message80011.parser());
        notifyIds.add(Integer.valueOf(0x80014));
        parserMap.put(Integer.valueOf(0x80014), ProtoMessages.Message80014.parser());
        notifyIds.add(Integer.valueOf(0x80014));
        parserMap.put(Integer.valueOf(0x80014), ProtoMessages.Message80014.parser());
        notifyIds.add(Integer.valueOf(0x80017));
        parserMap.put(Integer.valueOf(0x80017), ProtoMessages.Message80017.parser());
        notifyIds.add(Integer.valueOf(0x8001C));
        parserMap.put(Integer.valueOf(0x8001C), ProtoMessages.Message8001C.parser());
        notifyIds.add(Integer.valueOf(0x8001F));
        parserMap.put(Integer.valueOf(0x8001F), ProtoMessages.Message8001F.parser());
        // 0x80035 is the only id here placed in both notifyIds and mergeIds; no response id in
        // this method is added to mergeIds.
        notifyIds.add(Integer.valueOf(0x80035));
        mergeIds.add(Integer.valueOf(0x80035));
        parserMap.put(Integer.valueOf(0x80035), ProtoMessages.Message80035.parser());
        responseIdMap.put(Integer.valueOf(0x8000F), Integer.valueOf(0x80010));
        parserMap.put(Integer.valueOf(0x80010), ProtoMessages.Response80010.parser());
        responseIdMap.put(Integer.valueOf(0x80012), Integer.valueOf(0x80013));
        parserMap.put(Integer.valueOf(0x80013), ProtoMessages.Response80013.parser());
        responseIdMap.put(Integer.valueOf(0x80015), Integer.valueOf(0x80016));
        parserMap.put(Integer.valueOf(0x80016), ProtoMessages.Response80016.parser());
        responseIdMap.put(Integer.valueOf(0x80018), Integer.valueOf(0x80019));
        parserMap.put(Integer.valueOf(0x80019), ProtoMessages.Response80019.parser());
        responseIdMap.put(Integer.valueOf(0x8001A), Integer.valueOf(0x8001B));
        parserMap.put(Integer.valueOf(0x8001B), ProtoMessages.Response8001B.parser());
        responseIdMap.put(Integer.valueOf(0x8001D), Integer.valueOf(0x8001E));
        parserMap.put(Integer.valueOf(0x8001E), ProtoMessages.Response8001E.parser());
        responseIdMap.put(Integer.valueOf(0x80036), Integer.valueOf(0x80037));
        parserMap.put(Integer.valueOf(0x80037), ProtoMessages.Response80037.parser());
        notifyIds.add(Integer.valueOf(0x80038));
        parserMap.put(Integer.valueOf(0x80038), ProtoMessages.Message80038.parser());
        responseIdMap.put(Integer.valueOf(0x80030), Integer.valueOf(0x80031));
        parserMap.put(Integer.valueOf(0x80031), ProtoMessages.Response80031.parser());
        responseIdMap.put(Integer.valueOf(0x8000D), Integer.valueOf(0x8000E));
        parserMap.put(Integer.valueOf(0x8000E), ProtoMessages.Response8000E.parser());
        responseIdMap.put(Integer.valueOf(0x80009), Integer.valueOf(0x8000A));
        parserMap.put(Integer.valueOf(0x8000A), ProtoMessages.Response8000A.parser());
        notifyIds.add(Integer.valueOf(0x80044));
        parserMap.put(Integer.valueOf(0x80044), ProtoMessages.Message80044.parser());
        // This last pair lies outside the 0x8xxxx range and takes its parser from
        // ExtraProtoMessages rather than ProtoMessages.
        responseIdMap.put(Integer.valueOf(0x4000D), Integer.valueOf(0x4000E));
        parserMap.put(Integer.valueOf(0x4000E), ExtraProtoMessages.Response4000E.parser());
    }
}
