// Stand-in for protobuf's message schema, passed to CachedHashMessage.computeHashCode (no member is called).
package unnamed;

public interface CodecSchema {
}
