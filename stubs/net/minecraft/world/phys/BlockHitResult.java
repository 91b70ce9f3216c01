// Stand-in for Minecraft's BlockHitResult (host): a ray's hit on a block face, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;
    private final boolean miss;

    /**
     * The inside flag is dropped here; Minecraft keeps it and returns it from isInside.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) { this(location, direction, pos, inside, false); }

    private BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside, boolean miss) {
        super(location);
        this.direction = direction;
        this.pos = pos;
        this.miss = miss;
    }

    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) {
        return new BlockHitResult(location, direction, pos, false, true);
    }

    public BlockPos getBlockPos() { return pos; }

    public Direction getDirection() { return direction; }

    @Override
    public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
