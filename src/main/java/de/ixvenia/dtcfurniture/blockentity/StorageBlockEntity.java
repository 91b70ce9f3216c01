/*
 * The block entity of storage furniture: a container whose slots are split over the block's parts
 * (in catalog order), and each part's openness 0-255. Every openness change is synced to the
 * players tracking the chunk (OpeningSyncPayload) and handed to ContentsService.partsChanged;
 * removal hands it to ContentsService.removed. `visual` is the client's shown openness (0-1).
 * Its loot table, if set, is unpacked by the host's RandomizableContainerBlockEntity.
 */
package de.ixvenia.dtcfurniture.blockentity;

import de.ixvenia.dtcfurniture.block.FurnitureBlock;
import de.ixvenia.dtcfurniture.catalog.PartSpec;
import de.ixvenia.dtcfurniture.contents.ContentsService;
import de.ixvenia.dtcfurniture.network.OpeningSyncPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/** Möbel mit Fächern: Behälter samt Öffnungsstand je Teil. */
public class StorageBlockEntity extends RandomizableContainerBlockEntity {
    private final List<ItemStack> items;
    private final int[] openness;
    /** Clientseitig gezeigter Öffnungsstand je Teil, 0-1. */
    public final float[] visual;

    public StorageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        var spec = ((FurnitureBlock) state.getBlock()).spec;
        items = new ArrayList<>(Collections.nCopies(spec.slotCount(), ItemStack.EMPTY));
        openness = new int[spec.partCount()];
        visual = new float[spec.partCount()];
    }

    public List<PartSpec> partSpecs() {
        return ((FurnitureBlock) getBlockState().getBlock()).spec.parts;
    }

    public int partCount() {
        return openness.length;
    }

    /** Öffnungsstand eines Teils, 0 (zu) bis 255 (offen). */
    public int openness(int part) {
        return part >= 0 && part < openness.length ? openness[part] : 0;
    }

    public boolean anyOpen() {
        for (int o : openness) if (o > 0) return true;
        return false;
    }

    /** Setzt den Öffnungsstand eines Teils (0-255), meldet ihn den Clients und den Inhaltsanzeigen. */
    public void setOpenness(int part, int value, @Nullable ServerPlayer opener) {
        value = Math.max(0, Math.min(255, value));
        if (part < 0 || part >= openness.length || openness[part] == value) return;
        openness[part] = value;
        setChanged();
        if (level instanceof ServerLevel sl) {
            PacketDistributor.sendToPlayersTrackingChunk(sl, new ChunkPos(worldPosition),
                    new OpeningSyncPayload(worldPosition, part, value));
        }
        ContentsService.partsChanged(this, opener);
    }

    @Override
    public void setRemoved() {
        ContentsService.removed(this);
        super.setRemoved();
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        var out = getItem(slot).split(count);
        if (getItem(slot).isEmpty() && slot >= 0 && slot < items.size()) items.set(slot, ItemStack.EMPTY);
        setChanged();
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        var out = getItem(slot);
        if (!out.isEmpty()) items.set(slot, ItemStack.EMPTY);
        return out;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }
}
