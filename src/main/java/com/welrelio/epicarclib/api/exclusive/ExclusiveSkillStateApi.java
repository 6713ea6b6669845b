/*
 * Keeps a set of skill ids marked as exclusive and lets adapters write per-slot snapshots into a
 * player's exclusive-skill capability state. Building an ExclusiveSkillData adds its skill to the
 * set. importLegacySnapshot then uses that set to decide whether an imported original should
 * overwrite one already stored.
 */
package com.welrelio.epicarclib.api.exclusive;

import com.welrelio.epicarclib.capability.ExclusiveSkillStateProvider;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillSlot;

/**
 * Public entrypoint for adapters that want to bind exclusive skills without depending on EpicARCLib internals.
 */
public final class ExclusiveSkillStateApi {

    /**
     * Concurrent key set whose ids are only ever added, never removed, in the shown code.
     */
    private static final Set<ResourceLocation> EXCLUSIVE_SKILLS = ConcurrentHashMap.newKeySet();

    private ExclusiveSkillStateApi() {
    }

    /**
     * Null skills and skills without a registry name are ignored. Adding an id already present has
     * no effect.
     */
    public static void registerExclusiveSkill(@Nullable Skill skill) {
        if (skill != null && skill.getRegistryName() != null) {
            EXCLUSIVE_SKILLS.add(skill.getRegistryName());
        }
    }

    /**
     * A null id never counts as exclusive.
     */
    public static boolean isExclusiveSkill(@Nullable ResourceLocation skillId) {
        return skillId != null && EXCLUSIVE_SKILLS.contains(skillId);
    }

    /**
     * Allows a third-party adapter to migrate its legacy snapshot into the EpicARCLib schema without
     * waiting for its own weapon to be equipped and reconciled.
     */
    public static boolean importLegacySnapshot(
            Player player,
            SkillSlot slot,
            @Nullable ResourceLocation originalSkill,
            boolean originalDisabled,
            @Nullable ResourceLocation replacementSkill,
            @Nullable ResourceLocation sourceItem) {
        // Returns false only when the player has no state capability. Otherwise it returns true,
        // even when nothing was written.
        return ExclusiveSkillStateProvider.get(player).resolve().map(state -> {
            ExclusiveSkillSnapshot existing = state.getSnapshot(slot);
            // An empty slot takes the imported values as they are.
            if (existing == null) {
                state.saveSnapshot(slot, new ExclusiveSkillSnapshot(
                        originalSkill,
                        replacementSkill,
                        sourceItem,
                        originalDisabled));
            } else if (ExclusiveSkillStateApi.isExclusiveSkill(existing.originalSkill())
                    && !ExclusiveSkillStateApi.isExclusiveSkill(originalSkill)) {
                // Overwrites a stored original only when that original is itself exclusive and the
                // imported one is not. The stored replacement and source item win, and imported
                // ones only fill their nulls. Example: stored original exclusive X, imported
                // original Y, so the snapshot becomes Y while keeping the old replacement. Any
                // other existing snapshot is left unchanged.
                state.saveSnapshot(slot, new ExclusiveSkillSnapshot(
                        originalSkill,
                        existing.replacementSkill() != null ? existing.replacementSkill() : replacementSkill,
                        existing.sourceItem() != null ? existing.sourceItem() : sourceItem,
                        originalDisabled));
            }
            return true;
        }).orElse(false);
    }
}
