package com.welrelio.epicarclib.capability;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.Nullable;

/**
 * Attached to every player by ExclusiveSkillCapabilityEvents. The state is not saved to NBT: the coordinator
 * puts the player's own skills back before the player is saved.
 */
public final class ExclusiveSkillStateProvider implements ICapabilityProvider {

    public static final Capability<ExclusiveSkillState> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    private final ExclusiveSkillState state = new ExclusiveSkillState();
    private LazyOptional<ExclusiveSkillState> optional = LazyOptional.of(() -> state);

    public static LazyOptional<ExclusiveSkillState> get(Player player) {
        return player.getCapability(CAPABILITY);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return cap == CAPABILITY ? optional.cast() : LazyOptional.empty();
    }

    /**
     * Holders of the old optional lose the state. A fresh one is made so that the clone handler can still read
     * the state after reviveCaps(), when the host has invalidated the dead player before cloning.
     */
    public void invalidate() {
        optional.invalidate();
        optional = LazyOptional.of(() -> state);
    }
}
