// Stand-in for Minecraft's Entity with Forge's capability part: capabilities are attached when it is made.
package net.minecraft.world.entity;

import net.minecraft.core.Direction;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity implements ICapabilityProvider {

    private static int nextId;

    /**
     * Ids here count up from zero in a plain static field; Minecraft's Entity takes them from an
     * atomic counter starting at one.
     */
    private final int id = nextId++;
    private final AttachCapabilitiesEvent<Entity> attached = new AttachCapabilitiesEvent<>(this);
    private boolean valid = true;

    public Entity() {
        MinecraftForge.EVENT_BUS.post(attached);
    }

    /** getId */
    public int m_19879_() {
        return id;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (valid && cap.isRegistered()) {
            for (ICapabilityProvider provider : attached.getCapabilities().values()) {
                LazyOptional<T> found = provider.getCapability(cap, side);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
        valid = false;
        attached.getListeners().forEach(Runnable::run);
    }

    public void reviveCaps() {
        valid = true;
    }
}
