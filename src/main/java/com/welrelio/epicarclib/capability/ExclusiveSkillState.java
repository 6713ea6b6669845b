package com.welrelio.epicarclib.capability;

import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillSnapshot;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.skill.SkillSlot;

/**
 * Per-player capability holding at most one snapshot per managed slot.
 */
public final class ExclusiveSkillState {

    private final Map<SkillSlot, ExclusiveSkillSnapshot> snapshots = new HashMap<>();

    @Nullable
    public ExclusiveSkillSnapshot getSnapshot(SkillSlot slot) {
        return snapshots.get(slot);
    }

    public void saveSnapshot(SkillSlot slot, ExclusiveSkillSnapshot snapshot) {
        snapshots.put(slot, snapshot);
    }

    public void removeSnapshot(SkillSlot slot) {
        snapshots.remove(slot);
    }

    /**
     * Afterwards this state holds exactly the other's snapshots. Snapshots are immutable, so they are shared.
     */
    public void copyFrom(ExclusiveSkillState other) {
        snapshots.clear();
        snapshots.putAll(other.snapshots);
    }
}
