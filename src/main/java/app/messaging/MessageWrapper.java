package app.messaging;

import q2.a_2;

public final class MessageWrapper {
  public final Payload payload;

  static {
    // The created instance is discarded; only running its construction matters.
    new a_2(19);
  }

  public MessageWrapper(Payload payload) {
    this.payload = payload;
  }
  public static final int NONE = 0;
}
