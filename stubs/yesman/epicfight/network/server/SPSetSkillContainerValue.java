// Stand-in for Epic Fight's SPSetSkillContainerValue packet.
package yesman.epicfight.network.server;

import yesman.epicfight.skill.SkillSlot;

public record SPSetSkillContainerValue(SkillSlot slot, boolean disabled, int entityId) {

    public static SPSetSkillContainerValue enable(SkillSlot slot, boolean disabled, int entityId) {
        return new SPSetSkillContainerValue(slot, disabled, entityId);
    }
}
