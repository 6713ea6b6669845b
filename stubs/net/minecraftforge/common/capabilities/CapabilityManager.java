// Stand-in for Forge's CapabilityManager: one Capability a type name.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public final class CapabilityManager {

    private static final Map<String, Capability<?>> CAPABILITIES = new HashMap<>();

    public static <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) get(token.getType());
    }

    static Capability<?> get(String type) {
        return CAPABILITIES.computeIfAbsent(type, name -> new Capability<>());
    }
}
