/*
 * Swaps four managed Epic Fight skill slots to skills provided by the main-hand item on the
 * server, and puts each player's own skill back when the item no longer asks for it. A main-hand
 * innate-skill change and every end-of-tick pass both run reconcile. It asks the held item's
 * capability, when that capability is an ExclusiveSkillProvider, for a target per slot. Per-slot
 * snapshots in the player's capability are the shared state: they record the original before
 * replacing and decide whether the slot still holds the replacement. Logout restores originals
 * from them without syncing. Slot changes made in reconcile are synced to the owner and to
 * tracking players.
 */
package com.welrelio.epicarclib.coordinator;

import com.welrelio.epicarclib.EpicArcLib;
import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillData;
import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillProvider;
import com.welrelio.epicarclib.api.exclusive.ExclusiveSkillSnapshot;
import com.welrelio.epicarclib.capability.ExclusiveSkillStateProvider;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.api.forgeevent.InnateSkillChangeEvent;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPSetSkillContainerValue;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mod.EventBusSubscriber(modid = EpicArcLib.MOD_ID)
public final class ExclusiveSkillCoordinator {

    /**
     * Only these slots are reconciled or restored; no other slot is touched.
     */
    private static final SkillSlot[] MANAGED_SLOTS = {
            SkillSlots.DODGE,
            SkillSlots.GUARD,
            SkillSlots.IDENTITY,
            SkillSlots.MOVER};

    private ExclusiveSkillCoordinator() {
    }

    /**
     * Runs at lowest priority, after other subscribers. Client-side patches and off-hand changes
     * are skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onWeaponSkillChange(InnateSkillChangeEvent event) {
        if (event.getPlayerPatch().isLogicalClient() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }

        // Uses the incoming item and capability carried by the event.
        reconcile(event.getPlayerPatch(), event.getTo(), event.getToItemCapability());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Reconciliation runs at the end of every server tick, so the checks in reconcileSlot must
        // stay silent when nothing changed to avoid sending packets each tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(player);

        // Players without an Epic Fight server patch are skipped.
        if (playerPatch != null) {
            reconcile(playerPatch, player.m_21205_(), playerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND));
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(player);

        if (playerPatch != null) {
            // Puts originals back before the player leaves; unlike reconcile, no packets are sent.
            restoreOriginalSkillsForSave(playerPatch);
        }
    }

    /**
     * A capability that is not an ExclusiveSkillProvider, null included, gives a null target for
     * every slot, which sends each slot down the restore path.
     */
    private static void reconcile(ServerPlayerPatch playerPatch, ItemStack itemStack, CapabilityItem capabilityItem) {
        ExclusiveSkillProvider provider = capabilityItem instanceof ExclusiveSkillProvider exclusiveProvider
                ? exclusiveProvider : null;

        for (SkillSlot slot : MANAGED_SLOTS) {
            ExclusiveSkillData target = provider == null ? null : provider.getExclusiveSkill(playerPatch, itemStack, slot);
            reconcileSlot(playerPatch, slot, target, itemStack);
        }
    }

    private static void reconcileSlot(
            ServerPlayerPatch playerPatch,
            SkillSlot slot,
            @Nullable ExclusiveSkillData targetData,
            ItemStack sourceItem) {
        SkillContainer container = playerPatch.getSkill(slot);
        Skill currentSkill = container.getSkill();

        // Without the state capability the slot is left as it is.
        ExclusiveSkillStateProvider.get(playerPatch.getOriginal()).ifPresent(state -> {
            ExclusiveSkillSnapshot snapshot = state.getSnapshot(slot);

            // Target branch: the slot should hold the item's skill.
            if (targetData != null && targetData.skill() != null) {
                Skill targetSkill = targetData.skill();
                // Every pass takes the target skill off the learned list, so equipping never
                // leaves it learned.
                playerPatch.getSkillCapability().removeLearnedSkill(targetSkill);

                // Already holding the target: only re-enable the slot and refresh the snapshot
                // bookkeeping.
                if (currentSkill == targetSkill) {
                    boolean disabledChanged = container.isDisabled();
                    container.setDisabled(false);

                    // Syncs only when the flag really flipped, so repeated tick passes send
                    // nothing.
                    if (disabledChanged) {
                        syncContainer(playerPatch, container);
                    }

                    // Without a snapshot nothing is recorded, so a later restore leaves this slot
                    // alone.
                    if (snapshot != null) {
                        ResourceLocation sourceItemId = BuiltInRegistries.f_257033_.m_7981_(sourceItem.m_41720_());

                        // Rewrites the snapshot when the recorded replacement id or source item
                        // differs. For example, switching to another item that grants the same
                        // skill updates sourceItem but keeps the original.
                        if (!targetSkill.getRegistryName().equals(snapshot.replacementSkill())
                                || !sourceItemId.equals(snapshot.sourceItem())) {
                            state.saveSnapshot(slot, new ExclusiveSkillSnapshot(
                                    snapshot.originalSkill(),
                                    targetSkill.getRegistryName(),
                                    sourceItemId,
                                    snapshot.originalDisabled()));
                        }
                    }

                    return;
                }

                // Without forceReplace an occupied slot is left to the player, and only an empty
                // slot is filled.
                if (!targetData.forceReplace() && currentSkill != null) {
                    return;
                }

                // By default the skill now in the slot becomes the original to restore later.
                ResourceLocation originalSkillId = skillId(currentSkill);
                boolean originalDisabled = container.isDisabled();

                // If the slot is empty or still holds the previous item's replacement, the earlier
                // original is kept. Example: with item A's skill in place, switching to item B
                // records the player's own skill, not A's, as the original.
                if (snapshot != null && (currentSkill == null || ownsCurrentSkill(snapshot, currentSkill))) {
                    originalSkillId = snapshot.originalSkill();
                    originalDisabled = snapshot.originalDisabled();
                }

                ExclusiveSkillSnapshot replacementSnapshot = new ExclusiveSkillSnapshot(
                        originalSkillId,
                        targetSkill.getRegistryName(),
                        BuiltInRegistries.f_257033_.m_7981_(sourceItem.m_41720_()),
                        originalDisabled);

                // If the container refuses the skill, nothing is saved or synced, and the next
                // tick tries again.
                if (!container.setSkill(targetSkill)) {
                    return;
                }

                // The snapshot is written only after a successful set, and the replacement is
                // always enabled.
                container.setDisabled(false);
                state.saveSnapshot(slot, replacementSnapshot);
                syncContainer(playerPatch, container);
                return;
            }

            // Restore branch: there is no target, and no snapshot means the slot was never
            // replaced.
            if (snapshot == null) {
                return;
            }

            // A different skill in the slot means something else changed it. The snapshot is
            // dropped without reverting the slot, and the recorded replacement is taken off the
            // learned list.
            if (currentSkill != null && !ownsCurrentSkill(snapshot, currentSkill)) {
                removeReplacementFromLearnedSkills(playerPatch, snapshot);
                state.removeSnapshot(slot);
                return;
            }

            // A null original means the slot was empty before. An id that no longer resolves keeps
            // the snapshot and leaves the slot, so later passes retry.
            Skill originalSkill = resolveSkill(snapshot.originalSkill());

            if (snapshot.originalSkill() != null && originalSkill == null) {
                return;
            }

            boolean skillChanged = currentSkill != originalSkill;

            // The skill is set only when it differs; a failed set keeps the snapshot for a retry.
            if (skillChanged && !container.setSkill(originalSkill)) {
                return;
            }

            // Restores the disabled flag the slot had before replacement.
            boolean disabledChanged = container.isDisabled() != snapshot.originalDisabled();
            container.setDisabled(snapshot.originalDisabled());

            if (skillChanged || disabledChanged) {
                syncContainer(playerPatch, container);
            }

            // Removing the snapshot comes last, so any early return above leaves it in place for
            // the next pass.
            removeReplacementFromLearnedSkills(playerPatch, snapshot);
            state.removeSnapshot(slot);
        });
    }

    /**
     * Restores every managed slot regardless of what the player is holding.
     */
    private static void restoreOriginalSkillsForSave(ServerPlayerPatch playerPatch) {
        for (SkillSlot slot : MANAGED_SLOTS) {
            restoreSlotForSave(playerPatch, slot);
        }
    }

    /**
     * Restores the captured original skill of a slot so that a weapon replacement is not saved as the player's
     * own skill.
     */
    private static void restoreSlotForSave(ServerPlayerPatch playerPatch, SkillSlot slot) {
        SkillContainer container = playerPatch.getSkill(slot);
        Skill currentSkill = container.getSkill();

        ExclusiveSkillStateProvider.get(playerPatch.getOriginal()).ifPresent(state -> {
            ExclusiveSkillSnapshot snapshot = state.getSnapshot(slot);

            if (snapshot == null) {
                return;
            }

            // Same ownership rule as reconcileSlot, but here the learned list is not touched when
            // the snapshot is dropped.
            if (currentSkill != null && !ownsCurrentSkill(snapshot, currentSkill)) {
                state.removeSnapshot(slot);
                return;
            }

            Skill originalSkill = resolveSkill(snapshot.originalSkill());

            if (snapshot.originalSkill() != null && originalSkill == null) {
                return;
            }

            // A failed set keeps the snapshot. No sync follows any change in this method.
            if (currentSkill != originalSkill && !container.setSkill(originalSkill)) {
                return;
            }

            container.setDisabled(snapshot.originalDisabled());
            removeReplacementFromLearnedSkills(playerPatch, snapshot);
            state.removeSnapshot(slot);
        });
    }

    /**
     * A slot is owned only when it still contains the exact replacement skill recorded in the snapshot.
     * Missing or different skills are treated as player or other-mod intent and are not reverted.
     */
    private static boolean ownsCurrentSkill(ExclusiveSkillSnapshot snapshot, @Nullable Skill currentSkill) {
        // A null recorded replacement never owns the slot. An empty slot yields a null id and so
        // is never owned either.
        return snapshot.replacementSkill() != null
                && snapshot.replacementSkill().equals(skillId(currentSkill));
    }

    @Nullable
    private static ResourceLocation skillId(@Nullable Skill skill) {
        return skill == null ? null : skill.getRegistryName();
    }

    @Nullable
    private static Skill resolveSkill(@Nullable ResourceLocation skillId) {
        // Looks the skill up in SkillManager by the id's string form; callers null-check the
        // result.
        return skillId == null ? null : SkillManager.getSkill(skillId.toString());
    }

    private static void removeReplacementFromLearnedSkills(ServerPlayerPatch playerPatch, ExclusiveSkillSnapshot snapshot) {
        Skill replacementSkill = resolveSkill(snapshot.replacementSkill());

        // Skips quietly when the recorded replacement no longer resolves.
        if (replacementSkill != null) {
            playerPatch.getSkillCapability().removeLearnedSkill(replacementSkill);
        }
    }

    private static void syncContainer(ServerPlayerPatch playerPatch, SkillContainer container) {
        ServerPlayer player = playerPatch.getOriginal();

        // The owner gets the local container sync bundled with an enable packet that carries the
        // slot, the disabled flag and the player's id.
        EpicFightNetworkManager.PayloadBundleBuilder
                .beginWith(container.createSyncPacketToLocalPlayer())
                .and(SPSetSkillContainerValue.enable(container.getSlot(), container.isDisabled(), player.m_19879_()))
                .send((first, others) -> EpicFightNetworkManager.sendToPlayer(first, player, others));

        // Other players tracking this one get the remote form of the container sync.
        EpicFightNetworkManager.sendToAllPlayerTrackingThisEntity(
                container.createSyncPacketToRemotePlayer(),
                player);
    }
}
