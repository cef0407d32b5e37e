/*
 * Records one in-flight request: its timestamp, id, size, retry count and callback. The
 * constructor takes the timestamp first, ahead of the id.
 */
package app.core;

public class PendingRequest2 {
   private final int id;
   private final int retries;
   private final PacketCallback callback;
   private long timestamp;
   private final int size;

   public PendingRequest2(long timestamp, int id, int size, int retries, PacketCallback callback) {
      this.timestamp = timestamp;
      this.id = id;
      this.size = size;
      this.retries = retries;
      this.callback = callback;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public int getId() {
      return this.id;
   }

   public int getSize() {
      return this.size;
   }

   public int getRetries() {
      return this.retries;
   }

   public PacketCallback getCallback() {
      return this.callback;
   }

   /**
    * Only the timestamp can change after construction. The retry count stays at its constructor
    * value.
    */
   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }
}
