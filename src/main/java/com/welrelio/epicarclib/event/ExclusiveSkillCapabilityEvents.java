/*
 * Gives each player entity an exclusive skill state capability and carries it across player
 * cloning. Forge-bus handlers attach a fresh provider to every Player and, on clone, revive the
 * old player's capabilities, copy its state into the new player, then invalidate them again. A
 * nested mod-bus class registers the state type so the capability can be resolved.
 */
package com.welrelio.epicarclib.event;

import com.welrelio.epicarclib.EpicArcLib;
import com.welrelio.epicarclib.capability.ExclusiveSkillState;
import com.welrelio.epicarclib.capability.ExclusiveSkillStateProvider;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = EpicArcLib.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ExclusiveSkillCapabilityEvents {

    private static final ResourceLocation CAPABILITY_ID =
            ResourceLocation.fromNamespaceAndPath(EpicArcLib.MOD_ID, "exclusive_skill_state");

    private ExclusiveSkillCapabilityEvents() {}

    @SubscribeEvent
    public static void onAttachCapabilities(final AttachCapabilitiesEvent<Entity> event) {
        // Non-player entities get no provider, so this state exists only on players.
        if (!(event.getObject() instanceof Player)) {
            return;
        }

        final ExclusiveSkillStateProvider provider = new ExclusiveSkillStateProvider();
        event.addCapability(CAPABILITY_ID, provider);
        // Ties the provider's invalidation to the entity's capability lifecycle, so its handle is
        // dropped when the player's capabilities are invalidated.
        event.addListener(provider::invalidate);
    }

    /**
     * HIGHEST priority makes the copy run before lower-priority clone handlers read the new
     * player's state.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerClone(final PlayerEvent.Clone event) {
        final Player oldPlayer = event.getOriginal();
        final Player newPlayer = event.getEntity();

        // En muerte/clonación del jugador, se copia el estado al nuevo jugador.
        oldPlayer.reviveCaps();
        // The nested ifPresent copies only when both players expose the capability; otherwise the
        // new player keeps its fresh state.
        ExclusiveSkillStateProvider.get(oldPlayer).ifPresent(oldState ->
                ExclusiveSkillStateProvider.get(newPlayer).ifPresent(newState -> newState.copyFrom(oldState))
        );
        // Re-invalidates what reviveCaps restored, leaving the discarded player's capabilities
        // closed again.
        oldPlayer.invalidateCaps();
    }

    @Mod.EventBusSubscriber(modid = EpicArcLib.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {
        private ModBusEvents() {}

        @SubscribeEvent
        public static void onRegisterCapabilities(final RegisterCapabilitiesEvent event) {
            event.register(ExclusiveSkillState.class);
        }
    }
}
