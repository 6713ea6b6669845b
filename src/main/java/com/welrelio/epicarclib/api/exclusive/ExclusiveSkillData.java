package com.welrelio.epicarclib.api.exclusive;

import yesman.epicfight.skill.Skill;

/**
 * One weapon-owned skill binding that should be resolved through replacement, disable, restore, and save/load hygiene.
 */
public record ExclusiveSkillData(Skill skill, boolean forceReplace) {

    /**
     * Every construction registers the skill as exclusive; null skills or null ids are ignored.
     */
    public ExclusiveSkillData {
        ExclusiveSkillStateApi.registerExclusiveSkill(skill);
    }
}
