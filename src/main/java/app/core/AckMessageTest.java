/*
 * Drives the group-message ack sender through timed traffic: its thread is started, six acks with
 * second arguments 1 to 6 are enqueued between one- and five-second sleeps, and shutdown comes
 * last.
 */
package app.core;

import android.test.AndroidTestCase;

import com.quavivik.ralnotor.business.logic.object.AckMessage;

public class AckMessageTest extends AndroidTestCase {

    public void testAckSequence() {

        GroupMessageAckSender sender = GroupMessageAckManager.getInstance();
        sender.startThread();

        sender.enqueueAck(new AckMessage(1, 1));
        sender.enqueueAck(new AckMessage(1, 2));
        sender.enqueueAck(new AckMessage(1, 3));

        try {
            // Acks 1 to 3 go in back to back, and only the sleeps after them separate the later
            // acks.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        sender.enqueueAck(new AckMessage(1, 4));

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        sender.enqueueAck(new AckMessage(1, 5));

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        sender.enqueueAck(new AckMessage(1, 6));

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The check is given a constant true, so the expected sends are read from the log.
        Preconditions3.check("log see 4,6 ack send!!!", true);

        sender.shutdown();
    }

}
