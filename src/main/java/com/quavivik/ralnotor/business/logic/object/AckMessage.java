/*
 * Pairs a subject id with a server message id, both ints, for acknowledging a message. The
 * no-argument constructor leaves both at 0 so they can be filled later through the setters.
 */
package com.quavivik.ralnotor.business.logic.object;

import android.support.annotation.Keep;


@Keep
public class AckMessage {
    private int subjectId;

    /**
     * 服务器端MessageId
     */
    private int serverMsgId;

    /**
     * The arguments are subjectId first and serverMsgId second. Both are int, so swapping them
     * still compiles.
     */
    public AckMessage(int subjectId, int serverMsgId) {
        this.serverMsgId = serverMsgId;
        this.subjectId = subjectId;
    }

    public AckMessage() {
    }

    public int getServerMsgId() {
        return serverMsgId;
    }

    public void setServerMsgId(int serverMsgId) {
        this.serverMsgId = serverMsgId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

}
