// Stand-in for Minecraft's BlockEntity (host).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;
    /** How often the entity was marked changed (saved with its chunk). */
    public int changes;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public BlockPos getBlockPos() { return worldPosition; }

    public BlockState getBlockState() { return blockState; }

    public void setBlockState(BlockState state) { blockState = state; }

    /**
     * Only counts calls in this stub; Minecraft's also marks the chunk unsaved when a level is
     * set.
     */
    public void setChanged() { changes++; }

    public boolean isRemoved() { return remove; }

    public void setRemoved() { remove = true; }
}
