/*
 * Holds Closeable items and closes them in insertion order on release, then empties the list.
 */
package dq;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ActivityRecycler {
    private final List<Closeable> items = new ArrayList<>();

    public void add(Closeable item) {
        items.add(item);
    }

    public void release() {
        for (Closeable item : items) {
            // An IOException from one item is swallowed, so later items still close.
            try {
                item.close();
            } catch (IOException ignored) {
            }
        }
        items.clear();
    }
}
