// Stand-in for Epic Fight's EpicFightCapabilities: a patch a player, and the capability given to each item.
package yesman.epicfight.world.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class EpicFightCapabilities {

    private static final Map<ServerPlayer, ServerPlayerPatch> PATCHES = new HashMap<>();
    private static final Map<Item, CapabilityItem> ITEMS = new HashMap<>();

    public static ServerPlayerPatch getServerPlayerPatch(ServerPlayer player) {
        // This stub makes a patch on first request and keeps it; Epic Fight reads the one attached
        // to the player.
        return PATCHES.computeIfAbsent(player, ServerPlayerPatch::new);
    }

    public static void register(Item item, CapabilityItem capability) {
        ITEMS.put(item, capability);
    }

    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        return ITEMS.get(stack.m_41720_());
    }
}
