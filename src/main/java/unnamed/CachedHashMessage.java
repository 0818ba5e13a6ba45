/*
 * Base for messages that write themselves to a MessageWriter and compute schema-based hashes.
 */
package unnamed;

public abstract class CachedHashMessage {
    
    protected int memoizedHashCode;
    
    public abstract void writeTo(final MessageWriter output);
    
    public abstract int computeHashCode(final CodecSchema schema);
    
}
