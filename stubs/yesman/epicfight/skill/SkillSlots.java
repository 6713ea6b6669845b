// Stand-in for Epic Fight's SkillSlots: the slots the mod manages.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    DODGE,
    GUARD,
    IDENTITY,
    MOVER
}
