package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A notice that the user's mute in a group was lifted.
 */
public class TGroupDelMuteNtfVo extends TGroupMuteNtfVo {
}
