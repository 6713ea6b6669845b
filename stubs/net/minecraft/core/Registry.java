// Stand-in for Minecraft's Registry: values registered under ids, asked back for their id.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {

    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public T register(ResourceLocation id, T value) {
        ids.put(value, id);
        return value;
    }

    /** getKey */
    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }
}
