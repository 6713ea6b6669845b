package com.welrelio.epicarclib.api.exclusive;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Convenience interface for integration-owned CapabilityItems that can be asked which skill each slot should hold.
 */
public interface ExclusiveSkillProvider {

    /**
     * Return null for a slot the weapon does not bind. The coordinator then restores that slot
     * from its snapshot, if there is one.
     */
    @Nullable
    ExclusiveSkillData getExclusiveSkill(PlayerPatch<?> playerpatch, ItemStack itemstack, SkillSlot slot);
}
