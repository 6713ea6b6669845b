/*
 * Joins the library to a bare game the way Forge, Epic Fight and an integration mod would, then
 * plays one scenario and prints each step. The static block builds the mod and puts its
 * subscribers on the game bus and on a separate mod bus. It then posts the capability
 * registration, all before any player exists, which is why the tests load this class first. take()
 * and putAway() stand in for Epic Fight's held-item change event and a player tick, and print()
 * drains the recorded packets after each step.
 */
package com.welrelio.epicarclib.example;

import com.welrelio.epicarclib.EpicArcLib;
import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillData;
import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillProvider;
import com.welrelio.epicarclib.capability.ExclusiveSkillStateProvider;
import com.welrelio.epicarclib.coordinator.ExclusiveSkillCoordinator;
import com.welrelio.epicarclib.event.ExclusiveSkillCapabilityEvents;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.api.forgeevent.InnateSkillChangeEvent;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

/**
 * Does the part that Forge, Epic Fight and an integration mod play in the game, then runs one scenario.
 * The tests join the mod through the same set-up.
 */
public final class ExampleHost {

    /**
     * Stands in for the mod event bus, kept apart from MinecraftForge.EVENT_BUS; only the
     * capability registration goes through it.
     */
    private static final EventBus MOD_BUS = new EventBus();

    static {
        // Forge constructs the @Mod class and registers the subscribers on the buses their annotations name.
        new EpicArcLib();
        // The subscribers must be on the game bus before any entity is made, because the Entity
        // constructor posts its AttachCapabilitiesEvent there and a player made earlier would
        // never get the state capability.
        MinecraftForge.EVENT_BUS.register(ExclusiveSkillCapabilityEvents.class);
        MinecraftForge.EVENT_BUS.register(ExclusiveSkillCoordinator.class);
        MOD_BUS.register(ExclusiveSkillCapabilityEvents.ModBusEvents.class);
        // Marks as registered the types that the registered handler names; before this,
        // Entity.getCapability answers every lookup with an empty optional.
        MOD_BUS.post(new RegisterCapabilitiesEvent());
    }

    public static final Skill ROLL = skill("roll", SkillSlots.DODGE);
    public static final Skill DASH = skill("arc_dash", SkillSlots.DODGE);
    /**
     * The true flag lets the blade replace a skill the player already holds; the tests show
     * GENTLE, built with false, filling only an empty slot.
     */
    public static final Item ARC_BLADE = weapon("arc_blade", SkillSlots.DODGE, new ExclusiveSkillData(DASH, true));

    private ExampleHost() {
    }

    /**
     * Registers the skill in SkillManager under its id string, e.g. skill("step", DODGE) gives
     * example:step; the tests show an original that was never registered, example:gone, left
     * unrestored.
     */
    public static Skill skill(String path, SkillSlot slot) {
        Skill skill = new Skill(ResourceLocation.fromNamespaceAndPath("example", path), slot);
        SkillManager.register(skill);
        return skill;
    }

    /**
     * The integration's part: a weapon whose CapabilityItem binds one skill to one slot.
     */
    public static Item weapon(String path, SkillSlot boundSlot, ExclusiveSkillData data) {
        class WeaponCapability extends CapabilityItem implements ExclusiveSkillProvider {
            @Override
            @Nullable
            public ExclusiveSkillData getExclusiveSkill(PlayerPatch<?> playerpatch, ItemStack itemstack, SkillSlot slot) {
                // Answers only for the bound slot; asked about any other, e.g. GUARD for the arc
                // blade, it gives null.
                return slot == boundSlot ? data : null;
            }
        }
        Item item = BuiltInRegistries.f_257033_.register(ResourceLocation.fromNamespaceAndPath("example", path), new Item());
        EpicFightCapabilities.register(item, new WeaponCapability());
        return item;
    }

    /**
     * Epic Fight's part when a player takes an item in the main hand.
     */
    public static void take(ServerPlayer player, Item item) {
        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(player);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        // Posted only after the hand is set, so getTo and the holding capability both describe the
        // new item, not the old one.
        MinecraftForge.EVENT_BUS.post(new InnateSkillChangeEvent(playerPatch, InteractionHand.MAIN_HAND,
                player.m_21205_(), playerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND)));
    }

    /**
     * Posts no item change event: the empty hand is noticed on the player tick, which is where the
     * tests see the player's own skill put back.
     */
    public static void putAway(ServerPlayer player) {
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    public static void main(String[] args) {
        ServerPlayer steve = new ServerPlayer();
        SkillContainer dodge = EpicFightCapabilities.getServerPlayerPatch(steve).getSkill(SkillSlots.DODGE);
        dodge.setSkill(ROLL);
        // Starting disabled shows that restoring brings back the disabled flag as well as the
        // skill.
        dodge.setDisabled(true);
        print("steve holds his own roll, disabled", dodge);
        take(steve, ARC_BLADE);
        print("steve takes the arc blade", dodge);
        putAway(steve);
        print("steve puts it away (a tick)", dodge);
        take(steve, ARC_BLADE);
        print("steve takes it again", dodge);
        // Logging out puts the own skill back without sending any packet, as the coordinator test
        // checks.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(steve));
        print("steve logs out", dodge);

        ServerPlayer alex = new ServerPlayer();
        take(alex, ARC_BLADE);
        print("alex, with an empty slot, takes the arc blade", EpicFightCapabilities.getServerPlayerPatch(alex).getSkill(SkillSlots.DODGE));
        // The host invalidates the dead player's capabilities before it posts the clone.
        alex.invalidateCaps();
        // A fresh player stands for the respawned one; the clone event copies the dead player's
        // snapshots into its new state.
        ServerPlayer respawned = new ServerPlayer();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, alex));
        System.out.println("alex dies; the clone's dodge snapshot: "
                + ExclusiveSkillStateProvider.get(respawned).resolve().orElseThrow().getSnapshot(SkillSlots.DODGE));
    }

    private static void print(String step, SkillContainer slot) {
        System.out.println(step + ": dodge = " + slot.getSkill().getRegistryName() + (slot.isDisabled() ? " (disabled)" : ""));
        // Each print lists only the packets recorded since the previous one, because the list is
        // cleared right after; the number after # is the entity id.
        EpicFightNetworkManager.SENT.forEach(sent ->
                System.out.println("  sent to " + sent.to() + " #" + sent.entity().m_19879_() + ": " + sent.packet()));
        EpicFightNetworkManager.SENT.clear();
    }
}
