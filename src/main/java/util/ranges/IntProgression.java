/*
 * Represents an arithmetic sequence of ints from first toward last by a non-zero step, walked by
 * IntProgressionIterator. For a non-empty progression, the constructor moves the requested end
 * onto the step grid so last is reachable from first in whole steps, which the iterator needs in
 * order to stop. A progression whose first lies past last in the step direction is empty.
 */
package util.ranges;

import java.util.Iterator;

public final class IntProgression implements Iterable {
    /**
     * (1, 0, 1) is empty because first exceeds last with a positive step.
     */
    public static final IntProgression EMPTY = new IntProgression(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int rangeStart, int rangeEnd, int step) {
        // Integer.MIN_VALUE is refused because -step in the negative branch would overflow.
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        } else if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        } else {
            this.first = rangeStart;
            if (step > 0) {
                // align the last element onto the step grid
                if (rangeStart < rangeEnd) {
                    // Example (0, 10, 3): endMod 1, startMod 0, difference 1, so last becomes 9
                    // and the elements are 0, 3, 6, 9. For (-5, 5, 3), startMod becomes 1 after
                    // the sign correction, so last is 4 and the elements are -5, -2, 1, 4.
                    int endMod = rangeEnd % step;
                    if (endMod < 0) {
                        endMod += step;
                    }
                    int startMod = rangeStart % step;
                    if (startMod < 0) {
                        startMod += step;
                    }
                    int difference = (endMod - startMod) % step;
                    rangeEnd -= difference < 0 ? difference + step : difference;
                }
                this.last = rangeEnd;
                this.step = step;
                return;
            }
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            // Mirror case for a negative step, moving last up toward first. (10, 0, -3) gives
            // startMod 1, endMod 0, difference 1, so last is 1 and the elements are 10, 7, 4, 1.
            if (rangeStart > rangeEnd) {
                int divisor = -step;
                int startMod = rangeStart % divisor;
                if (startMod < 0) {
                    startMod += divisor;
                }
                int endMod = rangeEnd % divisor;
                if (endMod < 0) {
                    endMod += divisor;
                }
                int difference = (startMod - endMod) % divisor;
                rangeEnd += difference < 0 ? difference + divisor : difference;
            }
            this.last = rangeEnd;
            this.step = step;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntProgression) {
            // Any two empty progressions are equal whatever their fields, and hashCode returns -1
            // for every empty one to match.
            if (!isEmpty() || !((IntProgression) obj).isEmpty()) {
                IntProgression intProgression = (IntProgression) obj;
                return this.first == intProgression.first && this.last == intProgression.last
                        && this.step == intProgression.step;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    public final boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
