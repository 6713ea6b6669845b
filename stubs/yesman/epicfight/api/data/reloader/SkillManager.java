// Stand-in for Epic Fight's SkillManager: the skills registered, by id.
package yesman.epicfight.api.data.reloader;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.skill.Skill;

public final class SkillManager {

    private static final Map<String, Skill> SKILLS = new HashMap<>();

    public static void register(Skill skill) {
        SKILLS.put(skill.getRegistryName().toString(), skill);
    }

    public static Skill getSkill(String id) {
        return SKILLS.get(id);
    }
}
