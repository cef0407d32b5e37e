/*
 * Plain mutable record of one event's time, type, label, key and JSON, or of a value with its
 * count.
 */
package app.core;

public class EventRecord {

  public long   timestamp;
  public String eventType;
  public String eventLabel;
  public String eventKey;
  public String eventJson;

  public int count;
  public String value;

  public EventRecord() {
  }

  public EventRecord(String value, int count) {
    this.value = value;
    this.count = count;
  }
}
