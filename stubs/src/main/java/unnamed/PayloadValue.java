// Stand-in for the library payload type that NamedPayload pairs with a name (no member is called).
package unnamed;

public interface PayloadValue {
}
