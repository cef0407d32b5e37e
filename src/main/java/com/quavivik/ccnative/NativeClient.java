/*
 * Bridges Java code and a native library loaded under the name "talk", keeping one shared
 * instance. init stores a native handle, and socketRead and sendRequest throw
 * IllegalStateException until that handle is non-zero. sendRequest queues outgoing packets, and a
 * send thread drains them into nativeSendRequest. onNativeContent and onNativeEvent queue incoming
 * packets, which a receive thread hands to connection listeners or packet handlers. Each thread
 * starts on the first enqueue and waits on its own monitor while its queue is empty; destroy stops
 * both and drops the shared instance.
 */
package com.quavivik.ccnative;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

import app.core.MethodTag;
import app.core.RawPacket;
import app.core.FramePacket;
import app.core.StateListener;
import app.core.Packet;
import app.core.ByteWriter;
import app.core.PacketHandler;

public class NativeClient {

    private static final String TAG = "CCNativeClient";


    /**
     * Compared with RawPacket.tag on the receive thread; packets with these tags go only to
     * connection listeners.
     */
    private static final int EVENT_CONNECTED = 1048577;
    private static final int EVENT_CONNECT_BROKEN = 1048578;

    private static NativeClient sCCNativeClient = null;
    /**
     * Set by the static initializer only when the library loads; while it is false, init only logs
     * and the handle stays 0.
     */
    private static boolean isLoad = false;

    private ByteWriter mSocket;
    /**
     * Native handle returned by nativeInit; 0 means not initialized and makes socketRead and
     * sendRequest throw.
     */
    private int mNativeCCNativeClient = 0;
    private Thread revThread;
    private Thread sendThread;
    /**
     * Empty arrays used only as wait/notify monitors for the receive and send threads.
     */
    private byte []revMX = new byte[0];
    private byte []sendMX = new byte[0];
    /**
     * Cleared by destroy and never set back, so a destroyed instance never starts new worker
     * threads.
     */
    private boolean isRun = true;

    private Runnable recRun = new Runnable() {
        @Override
        public void run() {
            // Each pass takes one packet under the queue lock. It then waits on the monitor when
            // the queue was empty, so the lock is never held while sleeping. The queue is looked at
            // again under the monitor, so a packet queued (or a destroy) after the poll is not
            // slept through.
            while (isRun) {
                Packet m = null;
                revMsgLock.lock();
                try {
                    m = revMessages.poll();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    revMsgLock.unlock();
                }

                if (m == null) {
                    synchronized (revMX) {
                        try {
                            if (isRun && revMessages.isEmpty()) {
                                revMX.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else /** 准备处理数据 */ {
                    Log.d(TAG, "receive message process!!!");
                    // 处理连接数据
                    if (m.getType() == 2) {

                        // Reached only for packets whose getType returns 2; only the two event
                        // tags end here with continue, and any other raw packet falls through to
                        // the packet handlers.
                        RawPacket r = (RawPacket) m;

                        if (r.tag == EVENT_CONNECTED) {
                            // The payload is read as a little-endian int and passed to each
                            // connection listener.
                            int error = parseInt(r.payload);
                            for (StateListener listener : connectionListeners) {
                                listener.onExit(error);
                            }
                            continue;
                        } else if (r.tag == EVENT_CONNECT_BROKEN) {
                            int error = parseInt(r.payload);
                            for (StateListener listener : connectionListeners) {
                                listener.onEnter(error);
                            }

                            continue;
                        }
                    }
                    // 处理内容数据
                    synchronized (msgListeners) {
                        // Deliver the message to listeners.
                        Iterator<PacketHandler> it = msgListeners.iterator();
                        // Handlers run on the receive thread while the list's monitor is held, so
                        // add and remove calls from other threads block until delivery ends.
                        while (it.hasNext()) {
                            PacketHandler handler = it.next();
                            handler.onPacket(m);
                        }
                    }
                }
            }
        }
    };



    private Runnable sendRun = new Runnable() {
        @Override
        public void run() {
            // Drains sendMessages in FIFO order with the same poll-then-wait pattern as the
            // receive loop.
            while (isRun) {
                Packet msg = null;

                sendMsgLock.lock();
                try {
                    msg = sendMessages.poll();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sendMsgLock.unlock();
                }

                if (msg == null) {
                    synchronized (sendMX) {
                        try {
                            if (isRun && sendMessages.isEmpty()) {
                                sendMX.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else /** 准备处理数据 */ {
                    try {
                        // Only a FramePacket with non-null data reaches the native side; other
                        // packet types are logged and dropped, and a frame with null data is
                        // skipped without a log.
                        if (msg instanceof FramePacket) {
                            FramePacket packet = (FramePacket)msg;
                            if (packet.getData() != null) {
                                nativeSendRequest(mNativeCCNativeClient, packet.getHeight(), packet.getFrameIndex(),
                                        packet.getData(), packet.getData().length, packet.getFlags());
                                Log.d(TAG, "send message!!!");
                            }
                        } else {
                            Log.d(TAG, String.format("drop message as not content message!!![%1$s]", msg.toString()));
                        }
                    } catch (Exception e) {
                        // An exception from one send is logged and the loop continues, so one bad
                        // packet does not stop the thread.
                        Log.e(TAG, String.format("send message failed!!![%1$s]", msg.toString()));
                        e.printStackTrace();
                    }
                }
            }
        }
    };



    /**
     * Copy-on-write set: duplicates are ignored and the receive thread iterates a snapshot, so
     * listeners can change during delivery without extra locking.
     */
    private Set<StateListener> connectionListeners = new CopyOnWriteArraySet<StateListener>();
    private LinkedList<Packet> revMessages = new LinkedList<Packet>();
    private LinkedList<Packet> sendMessages = new LinkedList<Packet>();
    /**
     * Each queue has its own lock; producers take the lock before the monitor, and the worker
     * threads never take the lock inside the monitor, so the two cannot deadlock.
     */
    private ReentrantLock revMsgLock = new ReentrantLock();
    private ReentrantLock sendMsgLock = new ReentrantLock();
    private LinkedList<PacketHandler> msgListeners = new LinkedList<PacketHandler>();


    private NativeClient() {

    }

    private final MediaRequestService mediaService = new MediaRequestService();

    /**
     * The live room's media requests (media server address, remote media status).
     */
    public MediaRequestService getMediaService() {
        return mediaService;
    }

    /**
     * Creates the instance lazily; after destroy clears the field, the next call builds a fresh
     * instance with new queues.
     */
    public static  NativeClient getInstance() {
        if (null == sCCNativeClient) {
            sCCNativeClient = new NativeClient();
        }
        return  sCCNativeClient;
    }

    static {
        // A load failure is printed and leaves isLoad false instead of failing class
        // initialization.
        try {
            System.loadLibrary("talk");
            isLoad = true;
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null is ignored; a handler added twice receives each packet twice, since the list allows
     * duplicates.
     */
    public void addNativeMessageListener(PacketHandler listener) {
        if (listener == null) {
            return;
        }
        synchronized (msgListeners) {
            msgListeners.add(listener);
        }
    }

    public void setSocket(ByteWriter socketClient) {
        this.mSocket = socketClient;
    }

    /**
     * data and len go unchanged to the native side together with the handle.
     */
    public void socketRead(byte []data, int len) {
        if (mNativeCCNativeClient == 0) {
            throw new IllegalStateException("native client not initialize");
        }

        nativeSocketRead(mNativeCCNativeClient, data, len);
    }

    public void removeNativeMessageListener(PacketHandler listener) {
        synchronized (msgListeners) {
            msgListeners.remove(listener);
        }
    }

    /**
     * Adds a connection listener to this connection that will be notified of
     * connection events.
     *
     * @param connectionListener a connection listener.
     */
    public void addConnectionListener(StateListener connectionListener) {
        if (connectionListener == null) {
            return;
        }
        connectionListeners.add(connectionListener);
    }

    /**
     * Removes a connection listener from this connection.
     *
     * @param connectionListener a connection listener.
     */
    public void removeConnectionListener(StateListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    /**
     * Wraps native frame content in a FramePacket and queues it, so handlers run on the receive
     * thread, not the calling one.
     */
    @MethodTag
    public void onNativeContent(int frame, int height, int width, byte []message, int flag) {
        receiveMessage(new FramePacket(frame, height, width, message, flag));
    }

    @MethodTag
    public void onNativeEvent(int event, byte []message) {

        receiveMessage(new RawPacket(event, message));
    }

    /**
     * Forwards outgoing bytes to the socket given to setSocket; with no socket set, the bytes are
     * dropped.
     */
    @MethodTag
    public void onSocketWrite(byte[] data, int len) {
        if (mSocket != null) {
            mSocket.write(data, len);
        }
    }

    /**
     * Queues a message received from the native client for the receive thread.
     * @param envelope received message.
     */
    private void receiveMessage(Packet envelope) {
        try {
            // The thread is started before the notify, so a new thread that has not reached wait
            // yet still finds the packet when it polls.
            revMsgLock.lock();
            revMessages.add(envelope);
            // start or wake the receive thread
            checkReceiveJob();
            synchronized (revMX) {
                revMX.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            revMsgLock.unlock();
        }
    }


    /**
     * Runs with revMsgLock held by receiveMessage, so two producers cannot each start a thread; a
     * dead thread is replaced only while isRun is true.
     */
    private void checkReceiveJob() {
        if (revThread == null || !revThread.isAlive()) {
            if (isRun) {
                Log.d(TAG, "receive message Thread need start!!!");
                revThread = new Thread(recRun , "native-receive");
                revThread.start();
            }
        }
    }

    private void checkSendJob() {
        if (sendThread == null || !sendThread.isAlive()) {
            if (isRun) {
                Log.d(TAG, "send message Thread need start!!!");
                sendThread = new Thread(sendRun , "native-send");
                sendThread.start();
            }
        }
    }


    private int parseInt(byte []data) {
        // Masking stops sign extension: (byte)0xFF is -1, and -1 & 0xFF gives 255. data must hold
        // at least four bytes; {0x01, 0x02, 0x00, 0x00} decodes to 0x0201 = 513.
        int error  = data[0] & 0x000000FF;
        error |= (data[1] << 8) & 0x0000FF00;
        // Shifting left and then unsigned right puts byte 2 in bits 16-23 with no sign bits:
        // (byte)0x80 becomes 0x80000000, then 0x00800000.
        error |= (data[2] << 24) >>> 8;
        // Byte 3 fills the top bits, so a value of 0x80 or more there makes the result negative.
        error |= (data[3] << 24);
        return error;
    }

    /**
     * Returns the native handle that init stores; the Context is passed as a plain Object.
     */
    public native int nativeInit(String appID, String appKey, String server,
                                 String serverCommand, String version, String deviceName,
                                 int socketTimeOut, String rootPath, Object object);

    private native int nativeSendRequest(int nativeNativeManager, int height, int frame,
                                 byte []data, int len, int msgType);
    private native int nativeSocketRead(int nativeNativeManager, byte []data, int len);
    private native void nativeDestroy(int nativeCCNativeClient);


    /**
     * Queues a message to be sent through the native client.
     * @param msg Packet 需要发送的消息
     * @throws IllegalStateException
     */
    public void sendRequest(Packet msg) throws IllegalStateException {
        if (mNativeCCNativeClient == 0) {
            throw new IllegalStateException("native client not initialize");
        }

        if (null == msg) {
            Log.d(TAG, "send message failed!!![message is null]");
            return;
        }

        // Packets queue in call order; the send thread is started or woken after each add.
        try {
            sendMsgLock .lock();
            sendMessages.add(msg);
            checkSendJob();
            synchronized (sendMX) {
                sendMX.notify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sendMsgLock .unlock();
        }
    }

    public void init(String appID, String appKey, String server,
                    String serverCommand, String version, String deviceName, int socketTimeOut,
                    String rootPath, Context context) {
        // If the library failed to load, the handle stays 0 and later socketRead and sendRequest
        // calls throw.
        if (isLoad) {
            mNativeCCNativeClient =  nativeInit(appID, appKey, server, serverCommand, version, deviceName,
                    socketTimeOut, rootPath, context);
        } else {
            Log.e(TAG, "native library is not load!!!");
        }
    }

    /**
     * isRun is cleared before each monitor is notified, so a woken thread rechecks the loop
     * condition and exits, and a thread reaching its wait later skips it because isRun is false.
     */
    public void destroy() {
        if (mNativeCCNativeClient != 0) {
            nativeDestroy(mNativeCCNativeClient);
        }

        // Dropping the shared reference lets getInstance build a new client, since this stopped
        // instance cannot restart its threads.
        sCCNativeClient = null;
        connectionListeners.clear();
        isRun = false;
        synchronized (revMX) {
            revMX.notify();
        }
        synchronized (sendMX) {
            sendMX.notify();
        }

        // Packets still queued are discarded without being delivered or sent.
        revMessages.clear();
        sendMessages.clear();
    }
}
