// Stand-in for the third service type that ServiceBundle groups (no member is called).
package unnamed;

public interface TertiaryService {
}
