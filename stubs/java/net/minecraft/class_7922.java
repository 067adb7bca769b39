// Stand-in for Minecraft's DefaultedRegistry (net.minecraft.registry.DefaultedRegistry): ids to values, unknown ids give the default.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_7922<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    public class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    /**
     * A repeated id or value silently overwrites here; Minecraft's registries reject duplicate
     * keys.
     */
    public <V extends T> V register(class_2960 id, V value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) {
        class_2960 id = ids.get(value);
        return id != null ? id : defaultId;
    }

    public T method_10223(class_2960 id) {
        T value = id != null ? byId.get(id) : null;
        return value != null ? value : byId.get(defaultId);
    }

    public boolean containsId(class_2960 id) {
        return byId.containsKey(id);
    }
}
