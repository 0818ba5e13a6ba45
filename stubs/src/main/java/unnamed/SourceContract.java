// Stand-in for the library interface that AbstractDefaultSource implements (no member is called).
package unnamed;

public interface SourceContract {
}
