package encoders;

import java.util.Map;

/**
 * A field by name, with its annotations keyed by their type.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map annotations;

    public FieldDescriptor(String name, Map annotations) {
        this.name = name;
        this.annotations = annotations;
    }
}
