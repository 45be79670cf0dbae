/*
 * Walks start, start + step, and so on, and stops when nextValue equals end. End must therefore be
 * reachable from start in whole steps, which IntProgression ensures for non-empty ranges.
 */
package util.ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int nextValue;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean hasMore = false;
        if (step > 0 ? start <= end : start >= end) {
            hasMore = true;
        }
        this.hasMore = hasMore;
        // For an empty range, nextValue is set to end with hasMore false, so the first next()
        // reaches the end check and throws NoSuchElementException.
        this.nextValue = !hasMore ? end : start;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final Object next() {
        int value = nextValue;
        // Comparing with end rather than stepping past it avoids overflow: when end is
        // Integer.MAX_VALUE, the last value is returned without computing another.
        if (value == end) {
            if (hasMore) {
                hasMore = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            nextValue += step;
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
