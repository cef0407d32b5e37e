/*
 * Acts as one shared publish-subscribe hub for ZoneNotifyVO updates. Listeners register with a
 * filter that passes only messages whose payload is a ZoneNotifyVO with a given type number, and
 * senders wrap the payload in a Message2 and hand it to the inherited post. The send methods for
 * types 8, 9 and 10 write that type onto the data first; the other send methods post the data as
 * it is, so its own type decides which listeners receive it. Every add, remove and send call goes
 * through the single object that getInstance returns.
 */
package app.core;

import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;

public class GroupZoneNotifier extends ConcurrentPublisher<ConcurrentPublisher.Message2> {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile GroupZoneNotifier instance = null;
    /**
     * Zero-length array used only as the monitor while the instance is created.
     */
    private static byte[] lock = new byte[0];
    private final String tag = "GroupZoneUINotify";

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private GroupZoneNotifier() {

    }

    public static GroupZoneNotifier getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an object.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GroupZoneNotifier();
                }
                return instance;
            }
        } else {
            return instance;
        }
    }

    /**
     * Builds a new filter for each registration, capturing the type in the anonymous class, so
     * each listener keeps the type given at its add call.
     */
    private MessageFilter<Message2> createTypeFilter(final long type) {
        return new MessageFilter() {
            @Override
            protected boolean matches(Object message) {
                // The cast relies on every message being a Message2, as each send method here
                // posts; any other message would throw ClassCastException.
                Message2 message2 = (Message2) message;
                return isMatch(message2);
            }

            protected boolean isMatch(Message2 data) {
                Object payload = data.getData();
                // A null payload also fails instanceof, so it is logged and not delivered.
                if (payload instanceof ZoneNotifyVO) {
                    ZoneNotifyVO zoneNotifyVO = (ZoneNotifyVO) payload;
                    // Example: a listener added through addType3Listener receives data whose
                    // getType() is 3 and skips data of type 5.
                    return type == zoneNotifyVO.getType();
                } else {
                    Logger.e(tag, "data.getData() is not instance of ZoneNotifyVO");
                    return false;
                }
            }
        };
    }

    public void addType1Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(1));
    }

    /**
     * Each remove method makes the same unregister(listener) call; the type in its name plays no
     * part.
     */
    public void removeType1Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    /**
     * Posts the data with its current type, so sending data of type 4 through this method reaches
     * type 4 listeners, not type 1 listeners.
     */
    public void sendType1Notify(ZoneNotifyVO data) {
        post(new Message2(data));
    }


    public void addType2Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(2));
    }

    public void removeType2Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    public void sendType2Notify(ZoneNotifyVO data) {
        post(new Message2(data));
    }

    public void addType3Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(3));
    }

    public void removeType3Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    public void sendType3Notify(ZoneNotifyVO data) {
        post(new Message2(data));
    }

    // 发送时type写死10
    public void addType10Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(10));
    }

    public void removeType10Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    /**
     * Overwrites the caller's object's type with 10 before posting, so the data passed in is
     * changed and always reaches type 10 listeners; a null argument throws NullPointerException at
     * setType.
     */
    public void sendType10Notify(ZoneNotifyVO data) {
        data.setType(10);
        post(new Message2(data));
    }

    public void addType4Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(4));
    }

    public void removeType4Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    public void sendType4Notify(ZoneNotifyVO data) {
        post(new Message2(data));
    }

    public void addType5Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(5));
    }

    public void removeType5Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    public void sendType5Notify(ZoneNotifyVO data) {
        post(new Message2(data));
    }

    public void addType6Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(6));
    }

    public void removeType6Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    public void sendType6Notify(ZoneNotifyVO data) {
        post(new Message2(data));
    }

    public void addType7Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(7));
    }

    public void removeType7Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    public void sendType7Notify(ZoneNotifyVO data) {
        post(new Message2(data));
    }

    // 发送时type写死8
    public void addType8Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(8));
    }

    public void removeType8Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    /** A homework made (make type 1000) or edited (1001), as the setting screen posts it: told to the type 8 lists. */
    public void post(ZoneNotifyVO data) {
        // Routes through sendType8Notify, so whatever type the data carried is replaced by 8.
        sendType8Notify(data);
    }

    public void sendType8Notify(ZoneNotifyVO data) {
        // Writes 8 onto the data in the same way sendType10Notify writes 10.
        data.setType(8);
        post(new Message2(data));
    }

    // 发送时type写死9
    public void addType9Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(9));
    }

    public void removeType9Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    public void sendType9Notify(ZoneNotifyVO data) {
        // Writes 9 onto the data in the same way.
        data.setType(9);
        post(new Message2(data));
    }

    /**
     * Types 11 and 12, like types 1 to 7, are not written onto the data when sent.
     */
    public void addType11Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(11));
    }

    public void removeType11Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    public void sendType11Notify(ZoneNotifyVO data) {
        post(new Message2(data));
    }

    public void addType12Listener(ValueListener<ZoneNotifyVO> listener) {
        register(listener, createTypeFilter(12));
    }

    public void removeType12Listener(ValueListener<ZoneNotifyVO> listener) {
        unregister(listener);
    }

    public void sendType12Notify(ZoneNotifyVO data) {
        post(new Message2(data));
    }

}
