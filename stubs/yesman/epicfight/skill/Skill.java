// Stand-in for Epic Fight's Skill: its registry name and the slot it is made for.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public record Skill(ResourceLocation getRegistryName, SkillSlot slot) {
}
