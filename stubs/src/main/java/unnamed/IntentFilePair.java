// Replacement for kotlin.Pair as the shrunk files use it: Java reads its fields, Kotlin
// destructures it.
package unnamed;

public final class IntentFilePair<A, B> {
  public final A first;
  public final B second;

  public IntentFilePair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public A component1() {
    return first;
  }

  public B component2() {
    return second;
  }
}
