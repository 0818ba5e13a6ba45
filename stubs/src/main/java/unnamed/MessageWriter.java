// Stand-in for protobuf's CodedOutputStream, the target of CachedHashMessage.writeTo (no member is called).
package unnamed;

public interface MessageWriter {
}
