/*
 * STANDARD_ALPHABET maps each 6-bit value 0 to 63 to its ASCII byte, so index 0 is 'A' and index
 * 63 is '/'.
 */
package unnamed;

/** Standard Base64 alphabet as bytes; the URL-safe alphabet is built but not kept. */
public abstract class Base64Constants {

  public static final byte[] STANDARD_ALPHABET;

  static {
    ByteSequence defaultSequence = ByteSequence.DEFAULT;
    STANDARD_ALPHABET = ByteSequences.of("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").bytes;
    ByteSequences.of("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
  }

}
