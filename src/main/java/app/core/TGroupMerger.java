/*
 * Accumulates TGroupMessage chunks into one stored message, appending the list items from each
 * chunk's listResponse extension onto the stored message's list.
 */
package app.core;

import ccnative.pb.tgroup.base.CCNativeTGroupBase;

import com.google.protobuf.MessageLite;

import java.util.List;

public class TGroupMerger
{
	public MessageLite getMessage() {
		return this.message;
	}

	private MessageLite message;

    public void mergeMessage(MessageLite mb)
    {
        // Any other message type is ignored, and the stored message is kept.
        if(mb == null || mb.getParserForType() != CCNativeTGroupBase.TGroupMessage.parser())
        {
            return;
        }
        CCNativeTGroupBase.TGroupMessage mmb = (CCNativeTGroupBase.TGroupMessage)mb;
        if(message != null && message.getParserForType() == CCNativeTGroupBase.TGroupMessage.parser())
        {
            CCNativeTGroupBase.TGroupMessage tgroup = (CCNativeTGroupBase.TGroupMessage)message;
            // If either message lacks listResponse, the new chunk is dropped; e.g. stored items
            // [a,b] plus chunk [c] give [a,b,c].
            if(mmb.hasExtension(GroupPackets.listResponse) && tgroup.hasExtension(GroupPackets.listResponse))
            {
                GroupPackets.ListResponse nt = mmb.getExtension(GroupPackets.listResponse);
                List items = nt.getItemsList();
                GroupPackets.ListResponse ol = tgroup.getExtension(GroupPackets.listResponse);
                GroupPackets.ListResponse.Builder builder = ol.toBuilder();
                GroupPackets.ListResponse result = builder.addAllItems(items).build();
                CCNativeTGroupBase.TGroupMessage.Builder mb2 = tgroup.toBuilder();
                mb2.setExtension(GroupPackets.listResponse, result);
                message = mb2.build();
            }
        } else
        {
            // The first TGroupMessage, or one arriving when nothing is stored, is kept as is.
            message = mmb;
        }
    }
}
