package app.messaging;

import com.google.firebase.encoders.proto.ProtoEnum;

/**
 * Message types, each with its numeric value.
 */
public enum MessageType implements ProtoEnum {
  /**
   * getNumber() returns these declared values, not ordinals, so reordering constants keeps the
   * numbers.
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
  public final int getNumber() {
    return value;
  }
}
