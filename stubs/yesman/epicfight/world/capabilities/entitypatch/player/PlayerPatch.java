// Stand-in for Epic Fight's PlayerPatch: a player's skill slots, learned skills and held item capability.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

public class PlayerPatch<T extends Player> {

    private final T original;
    private final Map<SkillSlot, SkillContainer> containers = new HashMap<>();
    private final CapabilitySkill skillCapability = new CapabilitySkill();

    public PlayerPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return original;
    }

    public boolean isLogicalClient() {
        // This stub counts any player that is not a ServerPlayer as client side, instead of asking
        // the player's level.
        return !(original instanceof ServerPlayer);
    }

    public SkillContainer getSkill(SkillSlot slot) {
        return containers.computeIfAbsent(slot, SkillContainer::new);
    }

    public CapabilitySkill getSkillCapability() {
        return skillCapability;
    }

    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemStackCapability(original.m_21120_(hand));
    }
}
