package app.core;

import ccnative.pb.im.buddy.CCNativeIMBuddy;

import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;
import com.google.protobuf.Parser;

import java.util.Map;
import java.util.Set;

public class BuddyParserRegistry
{
    public static void registerBuddyParsers(Map<Integer, Integer> responseIdMap, Set<Integer> notifyIds, Set<Integer> mergeIds, Map<Integer, Parser<? extends MessageLite>> parserMap)
    {
        responseIdMap.put(Integer.valueOf(196648), Integer.valueOf(196649));
        mergeIds.add(Integer.valueOf(0x30029));
        parserMap.put(Integer.valueOf(0x30029), CCNativeIMBuddy.Response30029.parser());
        responseIdMap.put(Integer.valueOf(0x30018), Integer.valueOf(0x30019));
        mergeIds.add(Integer.valueOf(0x30019));
        parserMap.put(Integer.valueOf(0x30019), CCNativeIMBuddy.Response30019.parser());
        responseIdMap.put(Integer.valueOf(0x30001), Integer.valueOf(0x30002));
        mergeIds.add(Integer.valueOf(0x30002));
        parserMap.put(Integer.valueOf(0x30002), CCNativeIMBuddy.Response30002.parser());
        notifyIds.add(Integer.valueOf(0x30007));
        parserMap.put(Integer.valueOf(0x30007), CCNativeIMBuddy.Message30007.parser());
        responseIdMap.put(Integer.valueOf(0x30026), Integer.valueOf(0x30027));
        parserMap.put(Integer.valueOf(0x30027), CCNativeIMBuddy.Response30027.parser());
        responseIdMap.put(Integer.valueOf(0x3002A), Integer.valueOf(0x3002B));
        mergeIds.add(Integer.valueOf(0x3002B));
        parserMap.put(Integer.valueOf(0x3002B), CCNativeIMBuddy.Response3002B.parser());
        notifyIds.add(Integer.valueOf(0x30010));
        parserMap.put(Integer.valueOf(0x30010), CCNativeIMBuddy.Message30010.parser());
        notifyIds.add(Integer.valueOf(0x30011));
        parserMap.put(Integer.valueOf(0x30011), CCNativeIMBuddy.Message30011.parser());
        notifyIds.add(Integer.valueOf(0x30003));
        parserMap.put(Integer.valueOf(0x30003), CCNativeIMBuddy.Message30003.parser());
        notifyIds.add(Integer.valueOf(0x30004));
        parserMap.put(Integer.valueOf(0x30004), CCNativeIMBuddy.AnswerAddBuddyMessage.parser());
        notifyIds.add(Integer.valueOf(0x30016));
        parserMap.put(Integer.valueOf(0x30016), CCNativeIMBuddy.Message30016.parser());
        notifyIds.add(Integer.valueOf(0x30017));
        parserMap.put(Integer.valueOf(0x30017), CCNativeIMBuddy.Message30017.parser());
        notifyIds.add(Integer.valueOf(0x3000F));
        parserMap.put(Integer.valueOf(0x3000F), CCNativeIMBuddy.Message3000F.parser());
        responseIdMap.put(Integer.valueOf(0x30008), Integer.valueOf(0x30009));
        parserMap.put(Integer.valueOf(0x30009), CCNativeIMBuddy.Response30009.parser());
        // ConnectionManager's buddy chat: a sent message (367) and its answer, a message pushed to this user (375)
        responseIdMap.put(Integer.valueOf(0x3016F), Integer.valueOf(0x30170));
        parserMap.put(Integer.valueOf(0x30170), PacketBase.BuddyResponsePacket.parser());
        // the buddy chat's history (369) and its answer
        responseIdMap.put(Integer.valueOf(0x30171), Integer.valueOf(0x30172));
        parserMap.put(Integer.valueOf(0x30172), PacketBase.BuddyResponsePacket.parser());
        notifyIds.add(Integer.valueOf(0x30177));
        parserMap.put(Integer.valueOf(0x30177), PacketBase.BuddyNotifyPacket.parser());
        // the address book: buddy groups (281), buddy list (339) and buddy info (341), and their answers
        responseIdMap.put(Integer.valueOf(0x30119), Integer.valueOf(0x3011A));
        parserMap.put(Integer.valueOf(0x3011A), CCNativeIMBuddy.GroupListResponse.parser());
        responseIdMap.put(Integer.valueOf(0x30153), Integer.valueOf(0x30154));
        parserMap.put(Integer.valueOf(0x30154), PacketBase.UserResponse.parser());
        responseIdMap.put(Integer.valueOf(0x30155), Integer.valueOf(0x30156));
        parserMap.put(Integer.valueOf(0x30156), PacketBase.UserResponse.parser());
        // the user's follow list (345) and the followed users' names (347), synced at login, and their answers
        responseIdMap.put(Integer.valueOf(0x30159), Integer.valueOf(0x3015A));
        parserMap.put(Integer.valueOf(0x3015A), PacketBase.BuddyResponse.parser());
        responseIdMap.put(Integer.valueOf(0x3015B), Integer.valueOf(0x3015C));
        parserMap.put(Integer.valueOf(0x3015C), PacketBase.BuddyResponse.parser());
        // the messages kept for this user while offline (359), asked at login, and their answer
        responseIdMap.put(Integer.valueOf(0x30167), Integer.valueOf(0x30168));
        parserMap.put(Integer.valueOf(0x30168), PacketBase.BuddyResponse.parser());
        // the recalls of a buddy chat (351), asked when its screen opens, and their answer
        responseIdMap.put(Integer.valueOf(0x3015F), Integer.valueOf(0x30160));
        parserMap.put(Integer.valueOf(0x30160), PacketBase.BuddyResponse.parser());
        // the sender's recall of a buddy message (379) and its answer
        responseIdMap.put(Integer.valueOf(0x3017B), Integer.valueOf(0x3017C));
        parserMap.put(Integer.valueOf(0x3017C), PacketBase.BuddyResponse.parser());
        // another user asks to add this one as a buddy (377)
        notifyIds.add(Integer.valueOf(0x30179));
        parserMap.put(Integer.valueOf(0x30179), CCNativeIMBuddy.InviteNotify.parser());
        // a buddy came online or went offline (385)
        notifyIds.add(Integer.valueOf(0x30181));
        parserMap.put(Integer.valueOf(0x30181), CCNativeIMBuddy.StatusNotify.parser());
    }
}
