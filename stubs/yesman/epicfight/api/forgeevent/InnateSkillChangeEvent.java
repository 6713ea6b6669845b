// Stand-in for Epic Fight's InnateSkillChangeEvent: a player's held item changed.
package yesman.epicfight.api.forgeevent;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public record InnateSkillChangeEvent(
        ServerPlayerPatch getPlayerPatch, InteractionHand getHand, ItemStack getTo, CapabilityItem getToItemCapability) {
}
