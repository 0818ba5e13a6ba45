/*
 * Lets subclasses build a SourceBase with a null argument through a protected no-argument
 * constructor.
 */
package unnamed;

public abstract class AbstractDefaultSource extends SourceBase implements SourceContract {
    
    public static final int DEFAULT_FLAGS = 0;
    
    protected AbstractDefaultSource() {
        super(null);
    }

}
