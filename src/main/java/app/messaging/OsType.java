package app.messaging;

import com.google.firebase.encoders.proto.ProtoEnum;

/**
 * Client platforms, each with its numeric value.
 */
public enum OsType implements ProtoEnum {
  /**
   * getNumber() returns these declared values, not ordinals, so reordering constants keeps the
   * numbers.
   */
  UNKNOWN_OS(0),
  ANDROID(1),
  IOS(2),
  WEB(3);

  public final int value;

  OsType(int value) {
    this.value = value;
  }
  @Override
  public final int getNumber() {
    return value;
  }
}
