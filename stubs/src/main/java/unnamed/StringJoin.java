// Replacement for the shrunk helper that Kotlin string templates compile to: joins its parts.
package unnamed;

public final class StringJoin {
  private StringJoin() {}

  public static String join(String first, String second, String third) {
    return first + second + third;
  }
}
