package com.welrelio.epicarclib.api.exclusive;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable representation of one player's original and replacement skills for a slot.
 */
public record ExclusiveSkillSnapshot(
        @Nullable ResourceLocation originalSkill,
        @Nullable ResourceLocation replacementSkill,
        @Nullable ResourceLocation sourceItem,
        boolean originalDisabled) {
}
