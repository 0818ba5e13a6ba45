// Replacement for the shrunk string-concatenation helper that CameraPhoto calls.
package unnamed;

public final class Messages {
  private Messages() {}

  public static String concat(String head, String tail) {
    return head + tail;
  }
}
