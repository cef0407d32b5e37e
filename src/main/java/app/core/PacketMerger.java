/*
 * Accumulates a sequence of PacketBase.Packet chunks into one packet held in the packet field. A
 * chunk with the same id as the held packet is merged into it, while a first chunk, or one with a
 * different id, replaces it.
 */
package app.core;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.publicaccount.PacketPublicAccount;

public class PacketMerger
{
    public PacketBase.Packet getPacket() {
		return packet;
	}

	PacketBase.Packet packet;

    public void mergePacket(PacketBase.Packet mbtp)
    {
        if(mbtp == null)
        {
            return;
        }
        // An id mismatch discards whatever was accumulated so far.
        if(packet != null && mbtp.getId() == packet.getId())
        {
            if(packet.hasPublicAccountResponse() && mbtp.hasPublicAccountResponse())
            {
                PacketPublicAccount.PublicAccountMessages nt = mbtp.getPublicAccountResponse().getExtension(PacketPublicAccount.publicAccountMessages);
                String nThis = nt.getMsg();
                nt = packet.getPublicAccountResponse().getExtension(PacketPublicAccount.publicAccountMessages);
                String nThat = nt.getMsg();
                // Old messages come first: the held packet's JSON array, then the new chunk's.
                String result = MessageMerger.mergeJsonArrays(nThat, nThis);
                Logger.log("MergePacketPB", "PublicaccountRsp merge msg: old:%s, add:%s, msg:%s ", new Object[] {
                    nThat, nThis, mbtp
                });
                int addNum = mbtp.getPublicAccountResponse().getExtension(PacketPublicAccount.publicAccountMessages).getNum();
                int thatNum = packet.getPublicAccountResponse().getExtension(PacketPublicAccount.publicAccountMessages).getNum();
               
                // Counts add up, e.g. 3 held plus 2 new gives 5.
                int mergedNum = addNum + thatNum;
                Logger.log("MergePacketPB", "PublicaccountRsp merge num: old:%s, add:%s, msg:%s ", new Object[] {
                    Integer.valueOf(thatNum), Integer.valueOf(addNum), Integer.valueOf(mergedNum)
                });
                PacketPublicAccount.PublicAccountMessages npa = mbtp.getPublicAccountResponse().getExtension(PacketPublicAccount.publicAccountMessages).toBuilder().setMsg(result).setNum(mergedNum).build();
                // The response is rebuilt from the new chunk, so its fields other than the merged
                // extension come from the newer packet, while fields outside the response come
                // from the held one.
                PacketBase.PublicAccountResponse.Builder mi = mbtp.getPublicAccountResponse().toBuilder();
                PacketBase.PublicAccountResponse.Builder builder = mi.setExtension(PacketPublicAccount.publicAccountMessages, npa);
                packet = packet.toBuilder().setPublicAccountResponse(builder.build()).build();
            } else
            {
	          
                PacketBase.Packet.Builder builder = packet.toBuilder();
                // Protobuf mergeFrom overwrites set singular fields with the chunk's values and
                // appends its repeated fields.
                packet = builder.mergeFrom(mbtp).build();
            }
        } else
        {
            packet = mbtp;
        }
    }
}
