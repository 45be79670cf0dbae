package androidx.datastore.preferences.protobuf;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class c_2 {
    public static String k(String prefix, String value) {
        return prefix + value;
    }

    /**
     * A map holding the one annotation under its type.
     */
    public static Map n(Class type, Annotation annotation) {
        HashMap annotations = new HashMap();
        annotations.put(type, annotation);
        return annotations;
    }

    /**
     * The annotations as a read-only map, for a FieldDescriptor.
     */
    public static Map o(Map annotations) {
        return Collections.unmodifiableMap(annotations);
    }
}
