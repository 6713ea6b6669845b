// Stand-in for Epic Fight's SkillSlot.
package yesman.epicfight.skill;

public interface SkillSlot {
}
