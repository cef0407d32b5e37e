/*
 * Combines a series of protobuf responses into one message. Each call to mergeMessage identifies
 * the incoming type by comparing parser instances, then either stores the message or appends its
 * items or JSON entries onto the stored message of the same type. Accumulated state lives in
 * merged, and flag always reflects the last recognised chunk. Parts carried as JSON array strings
 * are joined by mergeJsonArrays, which PacketMerger also uses.
 */
package app.core;

import ccnative.pb.im.buddy.CCNativeIMBuddy;
import ccnative.pb.officialaccount.base.CCNativeOfficialAccountBase;

import com.google.protobuf.MessageLite;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageMerger
{
    /**
     * Holds the accumulated message; it is null until the first recognised chunk arrives.
     */
    private MessageLite merged;
    /**
     * Starts true and is overwritten by each recognised chunk's getFlag.
     */
    private boolean flag;
   
    
    public boolean isFlag() {
		return flag;
	}

	public MessageLite getMerged() {
		return merged;
	}

	public MessageMerger() {
		flag = true;
    }
    
    public void mergeMessage(MessageLite mb)
    {
        // Null input is ignored and leaves flag unchanged.
        if(mb == null)
        {
            return;
        }
        // Generated protobuf types return one shared parser instance, so == on the parser
        // identifies the message type.
        if(mb.getParserForType() == FlowerCountPacket.ListResponse.parser())
        {
            FlowerCountPacket.ListResponse mmb = (FlowerCountPacket.ListResponse)mb;
            flag = mmb.getFlag();
            // A stored message of another type is replaced, not merged, so mixing types discards
            // earlier chunks.
            if(merged != null && merged.getParserForType() == FlowerCountPacket.ListResponse.parser())
            {
                FlowerCountPacket.ListResponse mpkt = (FlowerCountPacket.ListResponse)merged;
                // New items are appended after the stored ones; the other fields keep the first
                // chunk's values.
                merged = mpkt.toBuilder().addAllItems(mmb.getItemsList()).build();
            } else
            {
                // The first chunk is stored as is; later chunks of the same type build on it.
                merged = mmb;
            }
        } else
        if(mb.getParserForType() == CCNativeIMBuddy.Response30029.parser())
        {
            CCNativeIMBuddy.Response30029 mmb = (CCNativeIMBuddy.Response30029)mb;
            flag = mmb.getFlag();
            if(merged != null && merged.getParserForType() == CCNativeIMBuddy.Response30029.parser())
            {
                String addFriend = mmb.getJsonArray();
                CCNativeIMBuddy.Response30029.Builder builder = ((CCNativeIMBuddy.Response30029)merged).toBuilder();
                String orignFriend = builder.getJsonArray();
                // Existing entries come first, then the new chunk's.
                String addFriendJson = mergeJsonArrays(orignFriend, addFriend);
                CCNativeIMBuddy.Response30029 orignMessage = builder.setJsonArray(addFriendJson).build();
                merged = orignMessage;
            } else
            {
                merged = mmb;
            }
        } else
        if(mb.getParserForType() == CCNativeIMBuddy.Response30019.parser())
        {
            CCNativeIMBuddy.Response30019 mpkt = (CCNativeIMBuddy.Response30019)mb;
            flag = mpkt.getFlag();
            if(merged != null && merged.getParserForType() == CCNativeIMBuddy.Response30019.parser())
            {
                merged = ((CCNativeIMBuddy.Response30019)merged).toBuilder().addAllItems(mpkt.getItemsList()).build();
            } else
            {
                merged = mpkt;
            }
        } else
        if(mb.getParserForType() == CCNativeIMBuddy.Response30002.parser())
        {
            CCNativeIMBuddy.Response30002 mntf = (CCNativeIMBuddy.Response30002)mb;
            flag = mntf.getFlag();
            if(merged != null && merged.getParserForType() == CCNativeIMBuddy.Response30002.parser())
            {
                merged = ((CCNativeIMBuddy.Response30002)merged).toBuilder().addAllItems(mntf.getItemsList()).build();
            } else
            {
                merged = mntf;
            }
        } else
        if(mb.getParserForType() == CCNativeIMBuddy.Response3002B.parser())
        {
            CCNativeIMBuddy.Response3002B mshtf = (CCNativeIMBuddy.Response3002B)mb;
            flag = mshtf.getFlag();
            if(merged != null && merged.getParserForType() == CCNativeIMBuddy.Response3002B.parser())
            {
                merged = ((CCNativeIMBuddy.Response3002B)merged).toBuilder().addAllItems(mshtf.getItemsList()).build();
            } else
            {
                merged = mshtf;
            }
        } else
        if(mb.getParserForType() == CCNativeOfficialAccountBase.OfficialAccountResponse.parser())
        {
            CCNativeOfficialAccountBase.OfficialAccountResponse moa = (CCNativeOfficialAccountBase.OfficialAccountResponse)mb;
            flag = moa.getFlag();
            if(merged != null && merged.getParserForType() == CCNativeOfficialAccountBase.OfficialAccountResponse.parser())
            {
                CCNativeOfficialAccountBase.OfficialAccountResponse moa1 = (CCNativeOfficialAccountBase.OfficialAccountResponse)merged;
                // If neither extension is present in both messages, merged stays unchanged and
                // this chunk's data is dropped, though flag was already updated.
                if(moa.hasExtension(CCNativeOfficialAccountBase.messageList) && moa1.hasExtension(CCNativeOfficialAccountBase.messageList))
                {
                    CCNativeOfficialAccountBase.MessageList ntf = moa.getExtension(CCNativeOfficialAccountBase.messageList);
                    CCNativeOfficialAccountBase.MessageList ntf1 = moa1.getExtension(CCNativeOfficialAccountBase.messageList);
                    String jsonArrData = ntf.getJsonArray();
                    String jsonArrData1 = ntf1.getJsonArray();
                    String resultJsonAtrr = mergeJsonArrays(jsonArrData1, jsonArrData);
                    CCNativeOfficialAccountBase.MessageList.Builder builder = ntf1.toBuilder().setJsonArray(resultJsonAtrr);
                    // The response is rebuilt from the stored one, so only the extension's
                    // jsonArray changes.
                    merged = moa1.toBuilder().setExtension(CCNativeOfficialAccountBase.messageList, builder.build()).build();
                } else
                if(moa.hasExtension(CCNativeOfficialAccountBase.itemList) && moa1.hasExtension(CCNativeOfficialAccountBase.itemList))
                {
                    CCNativeOfficialAccountBase.ItemList ufm = moa.getExtension(CCNativeOfficialAccountBase.itemList);
                    CCNativeOfficialAccountBase.ItemList ufm1 = moa1.getExtension(CCNativeOfficialAccountBase.itemList);
                    String rstTitle = ufm.getJsonArray();
                    String rstTitle1 = ufm1.getJsonArray();
                    String resultJsonAtrr = mergeJsonArrays(rstTitle1, rstTitle);
                    CCNativeOfficialAccountBase.ItemList.Builder builder = ufm1.toBuilder().setJsonArray(resultJsonAtrr);
                    merged = moa1.toBuilder().setExtension(CCNativeOfficialAccountBase.itemList, builder.build()).build();
                }
            } else
            {
                merged = moa;
            }
        }
    }

    /**
     * Concatenates two JSON array strings: e.g. [{"a":1}] and [{"b":2}] give [{"a":1},{"b":2}].
     */
    public static String mergeJsonArrays(String sorign, String sadd)
    {
        // An empty side returns the other string unchanged, without parsing it.
        if(sorign.isEmpty())
        {
            return sadd;
        }
        if(sadd.isEmpty())
        {
            return sorign;
        }
        // Stays empty if parsing fails part-way, so no partially merged string is returned.
        String rst = "";
        try
        {
            // Both strings must parse as JSON arrays; the original array object is extended in
            // place and then serialised.
            JSONArray orign = new JSONArray(sorign);
            JSONArray add = new JSONArray(sadd);
            int cadd = add.length();
            for(int index = 0; index < cadd; index++)
            {
                // Each appended element must be a JSON object; any other element type throws
                // JSONException.
                orign.put(add.getJSONObject(index));
            }
            rst = orign.toString();
        }
        catch(JSONException e)
        {
            // On any JSONException the stack trace is printed and the empty string is returned.
            e.printStackTrace();
        }
        return rst;
    }
}
