package app.messaging;

import j4.c_2;

/**
 * Event types, each with its numeric value.
 */
public enum EventType implements c_2 {
  /**
   * a() returns these declared values, not ordinals, so reordering constants keeps the numbers.
   */
  UNKNOWN_EVENT(0),
  MESSAGE_DELIVERED(1),
  MESSAGE_OPEN(2);

  public final int value;

  EventType(int value) {
    this.value = value;
  }
  @Override
  public final int a() {
    return value;
  }
}
