package app.messaging;

import com.google.firebase.encoders.proto.ProtoEnum;

/**
 * Event types, each with its numeric value.
 */
public enum EventType implements ProtoEnum {
  /**
   * getNumber() returns these declared values, not ordinals, so reordering constants keeps the
   * numbers.
   */
  UNKNOWN_EVENT(0),
  MESSAGE_DELIVERED(1),
  MESSAGE_OPEN(2);

  public final int value;

  EventType(int value) {
    this.value = value;
  }
  @Override
  public final int getNumber() {
    return value;
  }
}
