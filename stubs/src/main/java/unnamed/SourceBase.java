// Stand-in for the library base class that AbstractDefaultSource extends: it holds the one
// argument its constructor gets.
package unnamed;

public abstract class SourceBase {
    public final Object source;

    public SourceBase(Object source) {
        this.source = source;
    }
}
