/*
 * Places a typed request message into the body of a packet builder, choosing the setter by the
 * body case given, and returns the same builder for chaining.
 */
package app.core;

import com.google.protobuf.MessageLite;
import com.quavivik.pb.PacketBase;

public class RequestBodySetter
{
    public static <T extends MessageLite> PacketBase.Packet.Builder fillRequestBody(PacketBase.Packet.Builder builder, PacketBase.Packet.BodyCase bc, T request)
    {
        // A null builder yields null rather than an exception.
        if(builder == null)
        {
            return null;
        }
        // A null bc throws NullPointerException on the switch, and a request whose class does not
        // match bc throws ClassCastException at the cast.
        switch(bc)
        {
        case TGROUP_REQUEST:
	            PacketBase.TGroupRequest trequest = (PacketBase.TGroupRequest)request;
	            builder.setTgroupRequest(trequest);
	            break;
	        case USERINFO_REQUEST:
	            PacketBase.UserInfoRequest ufrequest = (PacketBase.UserInfoRequest)request;
	            builder.setUserinfoRequest(ufrequest);
	            break;
	        case BUDDY_REQUEST:
	            PacketBase.BuddyRequest brequest = (PacketBase.BuddyRequest)request;
	            builder.setBuddyRequest(brequest);
	            break;
	        case MISC_REQUEST:
	            PacketBase.MiscRequest mrequest = (PacketBase.MiscRequest)request;
	            builder.setMiscRequest(mrequest);
	            break;
	        case LEGALITY_REQUEST:
	            PacketBase.LegalityRequest lrequest = (PacketBase.LegalityRequest)request;
	            builder.setLegalityRequest(lrequest);
	            break;
	        case WIDGET_REQUEST:
	            PacketBase.WidgetRequest wrequest = (PacketBase.WidgetRequest)request;
	            builder.setWidgetRequest(wrequest);
	            break;
	        case NOTICE_REQUEST:
	            PacketBase.NoticeRequest nrequest = (PacketBase.NoticeRequest)request;
	            builder.setNoticeRequest(nrequest);
	            break;
        // Other body cases leave the builder unchanged, and it is still returned, so an
        // unsupported case fails silently.
        default:
            break;
        }
        return builder;
    }
}
