package app.messaging;

/**
 * The payload a MessageWrapper holds.
 */
public final class Payload {
}
