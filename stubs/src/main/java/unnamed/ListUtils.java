// Stand-in for kotlin.collections' toList, toSet and sorted.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ListUtils {
    public static <T> List<T> toList(Iterable<T> items) {
        List<T> list = new ArrayList<>();
        items.forEach(list::add);
        return list;
    }

    public static <T> Set<T> toSet(Iterable<T> items) {
        Set<T> set = new LinkedHashSet<>();
        items.forEach(set::add);
        return set;
    }

    public static <T extends Comparable<? super T>> List<T> sorted(Iterable<T> items) {
        List<T> list = toList(items);
        Collections.sort(list);
        return list;
    }
}
