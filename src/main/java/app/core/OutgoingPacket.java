/*
 * Bundles one outgoing protobuf message with the values needed to send it: flags, sequence number,
 * priority, a completion callback and a packet type. Every field is final and exposed only through
 * getters. The constructor stores the message reference it is given.
 */
package app.core;

import com.google.protobuf.MessageLite;

public class OutgoingPacket {
   private final int flags;
   private final PacketCallback callback;
   /**
    * These type constants are public but not final. Reassigning TYPE_DEFAULT changes the type that
    * the five-argument constructor gives to packets built afterwards.
    */
   public static int TYPE_DEFAULT = 1;
   private final MessageLite message;
   public static int TYPE_ALTERNATE = 2;
   private final int priority;
   private final int type;
   private final int sequence;

   public OutgoingPacket(int flags, int sequence, int priority, PacketCallback callback, MessageLite message) {
      this.type = TYPE_DEFAULT;
      this.sequence = sequence;
      this.priority = priority;
      this.callback = callback;
      this.message = message;
      this.flags = flags;
   }

   /**
    * Takes the type as given, without checking it against TYPE_DEFAULT or TYPE_ALTERNATE.
    */
   public OutgoingPacket(int flags, int sequence, int priority, PacketCallback callback, MessageLite message, int type) {
      this.type = type;
      this.sequence = sequence;
      this.priority = priority;
      this.callback = callback;
      this.message = message;
      this.flags = flags;
   }

   public int getSequence() {
      return this.sequence;
   }

   public int getPriority() {
      return this.priority;
   }

   public PacketCallback getCallback() {
      return this.callback;
   }

   public MessageLite getMessage() {
      return this.message;
   }

   public int getType() {
      return this.type;
   }

   public int getFlags() {
      return this.flags;
   }
}
