// Stand-in for Minecraft's Player (host): inventory, reach, open menu and hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    /** The player's own inventory screen, open whenever no other menu is. */
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(0) {};
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public boolean spectator;
    public float health = 20;
    public int swings;
    /** Stacks dropped at the player's feet. */
    public final List<ItemStack> dropped = new ArrayList<>();

    protected Player(Level level) { super(level); }

    public Inventory getInventory() { return inventory; }
    public double blockInteractionRange() { return 4.5; }
    public boolean isSpectator() { return spectator; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
    public void swing(InteractionHand hand) { swings++; }
    public void drop(ItemStack stack, boolean randomly) { if (!stack.isEmpty()) dropped.add(stack); }
}
