// Stand-in for the second service type that ServiceBundle groups (no member is called).
package unnamed;

public interface SecondaryService {
}
