// Stand-in for the first service type that ServiceBundle groups (no member is called).
package unnamed;

public interface PrimaryService {
}
