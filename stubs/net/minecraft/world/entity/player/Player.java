// Stand-in for Minecraft's Player: an entity with an item in each hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class Player extends Entity {

    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }
}
