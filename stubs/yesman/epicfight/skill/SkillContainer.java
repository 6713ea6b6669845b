// Stand-in for Epic Fight's SkillContainer: one slot of a player, its skill and whether it is disabled.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class SkillContainer {

    private final SkillSlot slot;
    private Skill skill;
    private boolean disabled;

    public SkillContainer(SkillSlot slot) {
        this.slot = slot;
    }

    public Skill getSkill() {
        return skill;
    }

    /** Refuses a skill made for another slot. */
    public boolean setSkill(Skill skill) {
        if (skill != null && skill.slot() != slot) {
            return false;
        }
        this.skill = skill;
        return true;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public SkillSlot getSlot() {
        return slot;
    }

    public Sync createSyncPacketToLocalPlayer() {
        return new Sync(true, slot, skill == null ? null : skill.getRegistryName());
    }

    public Sync createSyncPacketToRemotePlayer() {
        return new Sync(false, slot, skill == null ? null : skill.getRegistryName());
    }

    public record Sync(boolean local, SkillSlot slot, ResourceLocation skill) {
    }
}
