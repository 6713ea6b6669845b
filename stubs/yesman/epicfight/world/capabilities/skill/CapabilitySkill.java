// Stand-in for Epic Fight's skill capability: the skills a player has learned.
package yesman.epicfight.world.capabilities.skill;

import java.util.HashSet;
import java.util.Set;

import yesman.epicfight.skill.Skill;

public class CapabilitySkill {

    public final Set<Skill> learnedSkills = new HashSet<>();

    public void removeLearnedSkill(Skill skill) {
        learnedSkills.remove(skill);
    }
}
