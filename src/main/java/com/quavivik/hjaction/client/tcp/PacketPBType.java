package com.quavivik.hjaction.client.tcp;

/**
 * Kind of a packet of the packet protocol, from its body case: a reply to a request, a notify the
 * server pushes, a request (only the server handles these) or unknown.
 */
public enum PacketPBType {
    UNKNOW, RESPONSE, NOTIFY, REQUEST
}
