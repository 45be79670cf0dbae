package collections;

import java.util.Arrays;
import java.util.List;

public final class Lists {
    /**
     * A fixed-size list over the array, in its order.
     */
    public static List listOf(Object[] elements) {
        return Arrays.asList(elements);
    }
}
