/*
 * Checks the per-player snapshot state: it is attached only to players and reaches the clone after
 * the host invalidates the dead player. It also checks the rules by which a legacy snapshot is
 * imported, and that building ExclusiveSkillData marks its skill as exclusive.
 */
package com.welrelio.epicarclib.capability;

import static org.junit.jupiter.api.Assertions.*;

import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillData;
import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillSnapshot;
import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillStateApi;
import com.welrelio.epicarclib.example.ExampleHost;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillSlots;

class ExclusiveSkillStateTest {

    // Joins the mod to the buses through the example host before any entity is made.
    private static final ResourceLocation ROLL = ExampleHost.ROLL.getRegistryName();
    private static final ResourceLocation DASH = ExampleHost.DASH.getRegistryName();
    /**
     * A bare id never registered anywhere; it serves only as the source item inside snapshots.
     */
    private static final ResourceLocation ITEM = ResourceLocation.fromNamespaceAndPath("test", "item");

    /**
     * orElseThrow throws NoSuchElementException once the player's capabilities are invalidated.
     */
    private static ExclusiveSkillState state(ServerPlayer player) {
        return ExclusiveSkillStateProvider.get(player).resolve().orElseThrow();
    }

    @Test
    void stateIsAttachedToPlayersOnlyAndReachesTheClone() {
        // A plain entity gets no state; only players have it attached.
        assertTrue(new Entity().getCapability(ExclusiveSkillStateProvider.CAPABILITY).resolve().isEmpty());
        ServerPlayer dead = new ServerPlayer();
        ExclusiveSkillSnapshot snapshot = new ExclusiveSkillSnapshot(ROLL, DASH, ITEM, true);
        state(dead).saveSnapshot(SkillSlots.DODGE, snapshot);
        // Invalidated first, as the host does, so the clone handler must still reach the dead
        // player's state.
        dead.invalidateCaps();
        ServerPlayer clone = new ServerPlayer();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(clone, dead));
        assertEquals(snapshot, state(clone).getSnapshot(SkillSlots.DODGE));
        // After the clone the dead player answers empty again.
        assertTrue(ExclusiveSkillStateProvider.get(dead).resolve().isEmpty());
    }

    @Test
    void importLegacySnapshot() {
        ServerPlayer player = new ServerPlayer();
        // Into an empty slot the import lands whole: original ROLL, its disabled flag true,
        // replacement DASH, no source item.
        assertTrue(ExclusiveSkillStateApi.importLegacySnapshot(player, SkillSlots.DODGE, ROLL, true, DASH, null));
        assertEquals(new ExclusiveSkillSnapshot(ROLL, DASH, null, true), state(player).getSnapshot(SkillSlots.DODGE));
        // An original that is not exclusive is left.
        ExclusiveSkillStateApi.importLegacySnapshot(player, SkillSlots.DODGE, null, false, null, ITEM);
        assertEquals(ROLL, state(player).getSnapshot(SkillSlots.DODGE).originalSkill());

        ExclusiveSkillSnapshot exclusive = new ExclusiveSkillSnapshot(DASH, DASH, ITEM, false);
        state(player).saveSnapshot(SkillSlots.GUARD, exclusive);
        // The existing original DASH is exclusive, and an exclusive original given in the import
        // is refused.
        ExclusiveSkillStateApi.importLegacySnapshot(player, SkillSlots.GUARD, DASH, true, null, null);
        assertEquals(exclusive, state(player).getSnapshot(SkillSlots.GUARD));
        // A non-exclusive original replaces the exclusive one: ROLL and true are taken, while
        // replacement DASH and item ITEM stay from the old snapshot.
        ExclusiveSkillStateApi.importLegacySnapshot(player, SkillSlots.GUARD, ROLL, true, ROLL, null);
        assertEquals(new ExclusiveSkillSnapshot(ROLL, DASH, ITEM, true), state(player).getSnapshot(SkillSlots.GUARD));

        player.invalidateCaps();
        // With the capabilities invalidated there is no state, so the import reports false.
        assertFalse(ExclusiveSkillStateApi.importLegacySnapshot(player, SkillSlots.DODGE, ROLL, true, DASH, ITEM));
    }

    @Test
    void exclusiveSkillDataRegistersItsSkill() {
        Skill spin = new Skill(ResourceLocation.fromNamespaceAndPath("test", "spin"), SkillSlots.GUARD);
        new ExclusiveSkillData(spin, false);
        assertTrue(ExclusiveSkillStateApi.isExclusiveSkill(spin.getRegistryName()));
        // A null skill, or a skill with a null id, is tolerated rather than throwing.
        assertDoesNotThrow(() -> new ExclusiveSkillData(null, false));
        assertDoesNotThrow(() -> ExclusiveSkillStateApi.registerExclusiveSkill(new Skill(null, SkillSlots.GUARD)));
    }
}
