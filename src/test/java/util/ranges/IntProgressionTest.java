/*
 * Checks IntProgression's iteration, emptiness, equality, hash and step checks through its
 * constructor, iterator and EMPTY constant. elements() drains an iterator and also checks that one
 * more next throws NoSuchElementException.
 */
package util.ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class IntProgressionTest {
    private static List<Object> elements(IntProgression progression) {
        List<Object> elements = new ArrayList<>();
        Iterator iterator = progression.iterator();
        while (iterator.hasNext()) {
            elements.add(iterator.next());
        }
        assertThrows(NoSuchElementException.class, iterator::next);
        return elements;
    }

    @Test
    public void iteratesAlignedElementsInBothDirections() {
        // Elements stop at the last one aligned to the step: 7, since the next one, 10, passes the
        // end 9.
        assertEquals(Arrays.asList(1, 4, 7), elements(new IntProgression(1, 9, 3)));
        assertEquals(Arrays.asList(-5, -1, 3), elements(new IntProgression(-5, 5, 4)));
        assertEquals(Arrays.asList(10, 7, 4, 1), elements(new IntProgression(10, 0, -3)));
        assertEquals(Arrays.asList(-1, -5, -9), elements(new IntProgression(-1, -10, -4)));
        // A step pointing away from the end gives no elements.
        assertEquals(Arrays.asList(), elements(new IntProgression(5, 1, 1)));
        assertEquals(Arrays.asList(), elements(new IntProgression(1, 5, -1)));
    }

    @Test
    public void emptinessEqualityAndHashFollowTheStep() {
        IntProgression down = new IntProgression(10, 0, -3);
        assertFalse(down.isEmpty());
        assertTrue(new IntProgression(1, 5, -1).isEmpty());
        // An empty progression equals EMPTY and hashes to -1, whatever its bounds.
        assertEquals(IntProgression.EMPTY, new IntProgression(1, 5, -1));
        assertEquals(-1, new IntProgression(1, 5, -1).hashCode());
        // Equality compares the last aligned element, not the end given: both reach 1 from 10 by
        // -3.
        assertEquals(new IntProgression(10, 1, -3), down);
        // The expected 311 is the first element 10 times 31, plus the last element 1.
        assertEquals(10 * 31 + 1, down.hashCode());
        assertNotEquals(new IntProgression(10, 0, -2), down);
        assertNotEquals(new IntProgression(1, 10, 1), new IntProgression(1, 10, 3));
        assertNotEquals(IntProgression.EMPTY, down);
    }

    @Test
    public void badStepsAreRefused() {
        assertEquals("Step must be non-zero.",
                assertThrows(IllegalArgumentException.class, () -> new IntProgression(0, 1, 0)).getMessage());
        // Integer.MIN_VALUE is refused because its negation overflows int.
        assertEquals("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.",
                assertThrows(IllegalArgumentException.class, () -> new IntProgression(0, 1, Integer.MIN_VALUE)).getMessage());
    }
}
