package com.quavivik.ralnotor.business.tgroup.object;

/**
 * A hand-up notice; it travels the hand-down notices' path and is told apart from them by its type.
 */
public class TGroupHandUpNotifyVo extends TGroupHandDownNotifyVo {
}
