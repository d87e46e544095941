package app.messaging;

import j4.c_2;

/**
 * Message types, each with its numeric value.
 */
public enum MessageType implements c_2 {
  /**
   * a() returns these declared values, not ordinals, so reordering constants keeps the numbers.
   */
  UNKNOWN(0),
  DATA_MESSAGE(1),
  TOPIC(2),
  DISPLAY_NOTIFICATION(3);

  public final int value;

  MessageType(int value) {
    this.value = value;
  }
  @Override
  public final int a() {
    return value;
  }
}
