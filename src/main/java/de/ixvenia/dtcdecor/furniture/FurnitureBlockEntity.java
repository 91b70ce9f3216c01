/*
 * Holds the openness (0-255) of each part of a furniture block, the items of each part's
 * compartment and how many Immersive Loot views hold a part open. Every change of a part's
 * openness goes to ContentsService.moved. A holder that was not placed by a player keeps loot:
 * a compartment is filled once, on its first read for a player, from a seed of position and part.
 */
package de.ixvenia.dtcdecor.furniture;

import de.ixvenia.dtcdecor.DtcDecor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SplittableRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jspecify.annotations.Nullable;

/** Block entity of a furniture block: part openings, compartments and view holds. */
public class FurnitureBlockEntity extends BlockEntity {
    /** What a generated holder's compartments are filled from. */
    private static final Item[] LOOT = {Items.STICK, Items.APPLE, Items.BREAD, Items.COAL, Items.PAPER, Items.BOOK, Items.STRING};

    private final int[] open;
    private final int[] holds;
    private final ItemStack[][] items;
    private final boolean[] unpacked;
    private boolean placed;

    public FurnitureBlockEntity(BlockPos pos, BlockState state) {
        super(DtcDecor.FURNITURE.get(), pos, state);
        ContentsData.Data d = data();
        int n = d == null ? 0 : d.parts().size();
        open = new int[n];
        holds = new int[n];
        unpacked = new boolean[n];
        items = new ItemStack[n][];
        for (int i = 0; i < n; i++) {
            ContentsData.Box box = d.parts().get(i).box();
            items[i] = new ItemStack[box == null ? 0 : box.slots()];
            Arrays.fill(items[i], ItemStack.EMPTY);
        }
    }

    /** The holder kind of this block, or null. */
    public ContentsData.@Nullable Data data() {
        return ContentsData.data(BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock()).toString());
    }

    /** The block's facing as a yaw: south 0, west 90, north 180, east 270. */
    public float yaw() {
        return getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot();
    }

    public int partCount() {
        return open.length;
    }

    public int openness(int part) {
        return open[part];
    }

    /** True while an Immersive Loot view holds the part open. */
    public boolean held(int part) {
        return holds[part] > 0;
    }

    /** A player placed this holder: it has no loot and no damage lock. */
    public boolean placed() {
        return placed;
    }

    public void setPlaced() {
        placed = true;
    }

    /** Opens a closed part fully; closes an open one, or any with {@code close}. */
    public void click(ServerPlayer player, int part, boolean close) {
        set(part, close || open[part] > 0 ? 0 : 255, player);
    }

    /**
     * The player moved the part to {@code value}. The server takes the client's position as it is;
     * {@code speed} and {@code fin} only pace the client's own animation.
     */
    public void applyMotion(ServerPlayer player, int part, int value, float speed, boolean fin) {
        set(part, Math.clamp(value, 0, 255), player);
    }

    /** An Immersive Loot view on the part began: it opens and stays held. */
    public void viewOpened(ServerPlayer player, int part) {
        if (part < 0 || part >= open.length) return;
        holds[part]++;
        set(part, 255, player);
    }

    /** An Immersive Loot view on the part ended: the last one closes it. */
    public void viewClosed(@Nullable ServerPlayer player, int part) {
        if (part < 0 || part >= open.length || holds[part] == 0) return;
        if (--holds[part] == 0) set(part, 0, player);
    }

    private void set(int part, int o, @Nullable ServerPlayer viewer) {
        if (open[part] == o) return;
        open[part] = o;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        ContentsService.moved(this, part, o, viewer);
    }

    /** Fills a generated holder's compartment on its first read for a player. */
    public void unpackFor(ServerPlayer player, int part) {
        if (placed || unpacked[part]) return;
        unpacked[part] = true;
        SplittableRandom r = new SplittableRandom(worldPosition.asLong() * 31 + part);
        for (int i = 0; i < items[part].length; i++) {
            if (r.nextInt(2) == 0) items[part][i] = new ItemStack(LOOT[r.nextInt(LOOT.length)], 1 + r.nextInt(4));
        }
        setChanged();
    }

    /** Copies of the compartment's stacks, one per slot. */
    public List<ItemStack> compartmentItems(int part) {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : items[part]) out.add(s.copy());
        return out;
    }

    /** Removes and returns the stack in a slot; EMPTY if there is none. */
    public ItemStack takeOwn(int part, int slot) {
        if (slot < 0 || slot >= items[part].length) return ItemStack.EMPTY;
        ItemStack s = items[part][slot];
        items[part][slot] = ItemStack.EMPTY;
        setChanged();
        return s;
    }
}
