// Stand-in for kotlin.enums.EnumEntries (shrunk name j70): the read-only list of an enum's entries.
package unnamed;

import java.util.AbstractList;
import java.util.List;

public final class j70<E> extends AbstractList<E> {
    private final List<E> entries;

    j70(List<E> entries) {
        this.entries = entries;
    }

    @Override
    public E get(int index) {
        return entries.get(index);
    }

    @Override
    public int size() {
        return entries.size();
    }
}
