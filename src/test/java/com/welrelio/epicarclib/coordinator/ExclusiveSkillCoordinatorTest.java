/*
 * Drives the coordinator through the example host's weapons: BLADE forces DASH into the dodge
 * slot, GENTLE offers DASH without forcing, STAFF forces STEP, and MISFIT forces the guard skill
 * PARRY. Each test starts from the player's own ROLL, disabled. The tests then check the bound
 * skill, the snapshot kept of the own skill, and the packets recorded for each equip, tick and
 * logout.
 */
package com.welrelio.epicarclib.coordinator;

import static org.junit.jupiter.api.Assertions.*;

import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillData;
import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillSnapshot;
import com.welrelio.epicarclib.capability.ExclusiveSkillStateProvider;
import com.welrelio.epicarclib.example.ExampleHost;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.forgeevent.InnateSkillChangeEvent;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class ExclusiveSkillCoordinatorTest {

    // Joins the mod to the buses through the example host before any entity is made.
    private static final Skill ROLL = ExampleHost.ROLL;
    private static final Skill DASH = ExampleHost.DASH;
    private static final Skill STEP = ExampleHost.skill("step", SkillSlots.DODGE);
    private static final Skill PARRY = ExampleHost.skill("parry", SkillSlots.GUARD);
    private static final Item BLADE = ExampleHost.ARC_BLADE;
    private static final Item GENTLE = ExampleHost.weapon("gentle", SkillSlots.DODGE, new ExclusiveSkillData(DASH, false));
    private static final Item STAFF = ExampleHost.weapon("staff", SkillSlots.DODGE, new ExclusiveSkillData(STEP, true));
    /**
     * PARRY belongs to GUARD, so MISFIT binds a skill made for another slot.
     */
    private static final Item MISFIT = ExampleHost.weapon("misfit", SkillSlots.DODGE, new ExclusiveSkillData(PARRY, true));

    /**
     * JUnit makes a new instance per test method, so each test gets its own player and patch.
     */
    private final ServerPlayer player = new ServerPlayer();
    private final ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
    private final SkillContainer dodge = patch.getSkill(SkillSlots.DODGE);

    /**
     * The packet list is static and shared across tests, so it is cleared here.
     */
    @BeforeEach
    void ownSkill() {
        dodge.setSkill(ROLL);
        dodge.setDisabled(true);
        EpicFightNetworkManager.SENT.clear();
    }

    private ExclusiveSkillSnapshot snapshot() {
        return ExclusiveSkillStateProvider.get(player).resolve().orElseThrow().getSnapshot(SkillSlots.DODGE);
    }

    /**
     * The snapshot expected when own ROLL, disabled, is replaced, e.g. bound(DASH, BLADE) gives
     * example:roll, example:arc_dash, example:arc_blade, true.
     */
    private static ExclusiveSkillSnapshot bound(Skill replacement, Item source) {
        return new ExclusiveSkillSnapshot(ROLL.getRegistryName(), replacement.getRegistryName(),
                BuiltInRegistries.f_257033_.m_7981_(source), true);
    }

    @Test
    void weaponBindsItsSkillAndATickWithoutItRestoresTheOwn() {
        // Even a learned skill leaves the learned skills once the blade binds it.
        patch.getSkillCapability().learnedSkills.add(DASH);
        ExampleHost.take(player, BLADE);
        assertSame(DASH, dodge.getSkill());
        assertFalse(dodge.isDisabled());
        assertEquals(bound(DASH, BLADE), snapshot());
        assertFalse(patch.getSkillCapability().learnedSkills.contains(DASH));
        // Binding sends two packets to the player, then one to the players tracking them.
        assertEquals(List.of("player", "player", "trackers of"),
                EpicFightNetworkManager.SENT.stream().map(EpicFightNetworkManager.Sent::to).toList());

        // A tick with an empty hand restores ROLL with its disabled flag and drops the snapshot.
        ExampleHost.putAway(player);
        assertSame(ROLL, dodge.getSkill());
        assertTrue(dodge.isDisabled());
        assertNull(snapshot());
    }

    @Test
    void logoutRestoresWithoutPackets() {
        ExampleHost.take(player, BLADE);
        // Cleared so that only packets from the logout are counted.
        EpicFightNetworkManager.SENT.clear();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertSame(ROLL, dodge.getSkill());
        assertTrue(dodge.isDisabled());
        assertNull(snapshot());
        assertTrue(EpicFightNetworkManager.SENT.isEmpty());
    }

    @Test
    void equipRules() {
        // An off-hand item binds nothing.
        MinecraftForge.EVENT_BUS.post(new InnateSkillChangeEvent(patch, InteractionHand.OFF_HAND, new ItemStack(BLADE),
                EpicFightCapabilities.getItemStackCapability(new ItemStack(BLADE))));
        assertSame(ROLL, dodge.getSkill());
        // Without forceReplace only an empty slot is filled.
        ExampleHost.take(player, GENTLE);
        assertSame(ROLL, dodge.getSkill());
        // This player's dodge slot holds no skill, so GENTLE fills it.
        ServerPlayer empty = new ServerPlayer();
        ExampleHost.take(empty, GENTLE);
        assertSame(DASH, EpicFightCapabilities.getServerPlayerPatch(empty).getSkill(SkillSlots.DODGE).getSkill());

        ExampleHost.take(player, BLADE);
        dodge.setDisabled(true);
        // GENTLE does not force, yet it replaces the blade's dash and enables it again; the
        // snapshot still keeps ROLL and its disabled flag.
        ExampleHost.take(player, GENTLE);
        assertFalse(dodge.isDisabled());
        assertEquals(bound(DASH, GENTLE), snapshot());
        // From one weapon to another, the player's own skill stays the original.
        ExampleHost.take(player, STAFF);
        assertEquals(bound(STEP, STAFF), snapshot());
        // A skill made for another slot is refused, and the snapshot stays.
        ExampleHost.take(player, MISFIT);
        assertSame(STEP, dodge.getSkill());
        assertEquals(bound(STEP, STAFF), snapshot());
    }

    @Test
    void restoreRules() {
        // A slot that someone else changed is kept, and its snapshot forgotten.
        ExampleHost.take(player, BLADE);
        // Another party changes the slot while the blade is bound.
        dodge.setSkill(STEP);
        ExampleHost.putAway(player);
        assertSame(STEP, dodge.getSkill());
        assertNull(snapshot());
        // An original that no longer resolves keeps the snapshot.
        dodge.setSkill(new Skill(ResourceLocation.fromNamespaceAndPath("example", "gone"), SkillSlots.DODGE));
        ExampleHost.take(player, BLADE);
        // example:gone was never registered, so it cannot be found; DASH stays and the snapshot is
        // kept.
        ExampleHost.putAway(player);
        assertSame(DASH, dodge.getSkill());
        assertNotNull(snapshot());
    }
}
