// Stand-in for Forge's RegisterCapabilitiesEvent: a capability answers only once its type is registered here.
package net.minecraftforge.common.capabilities;

public class RegisterCapabilitiesEvent {

    public <T> void register(Class<T> type) {
        CapabilityManager.get(type.getName()).registered = true;
    }
}
