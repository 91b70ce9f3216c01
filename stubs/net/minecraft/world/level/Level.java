// Stand-in for Minecraft's Level (host): block states, block entities and players of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> unloaded = new HashSet<>();
    private final RandomSource random = RandomSource.create(0);
    protected long gameTime;
    /** Every sound played, in order. */
    public final List<SoundEvent> sounds = new ArrayList<>();
    /** Every position whose block was sent to the clients again. */
    public final List<BlockPos> blockUpdates = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return false; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public abstract List<? extends Player> players();

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** Sets the state; a new block gets its block entity, a replaced one loses it. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and no neighbour or client update follows; the result is always true,
        // where Minecraft gives false when nothing changed.
        BlockState old = getBlockState(pos);
        pos = pos.immutable();
        if (state.isAir()) states.remove(pos); else states.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && old.getBlock() != state.getBlock()) {
            blockEntities.remove(pos);
            be.setRemoved();
            be = null;
        }
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb) {
            be = eb.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        }
        return true;
    }

    /**
     * Always places air and ignores moving, where Minecraft leaves the position's fluid behind.
     */
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    public BlockEntity getBlockEntity(BlockPos pos) { return isLoaded(pos) ? blockEntities.get(pos) : null; }

    /** The block entities of one chunk, by position. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new HashMap<>();
        blockEntities.forEach((pos, be) -> { if (chunk.contains(pos)) out.put(pos, be); });
        return out;
    }

    public Set<BlockPos> blockEntityPositions() { return blockEntities.keySet(); }

    public boolean isLoaded(BlockPos pos) { return !unloaded.contains(chunk(pos)); }

    /** Loads or unloads the chunk holding {@code pos}. */
    public void setLoaded(BlockPos pos, boolean loaded) {
        if (loaded) unloaded.remove(chunk(pos)); else unloaded.add(chunk(pos));
    }

    private static long chunk(BlockPos pos) { return ((long) (pos.getX() >> 4) << 32) ^ (pos.getZ() >> 4 & 0xFFFFFFFFL); }

    /**
     * Records only the sound; player, position, source, volume and pitch are ignored.
     */
    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { blockUpdates.add(pos); }

    /** The first non-air block cell on the ray, hit at its full-cube outline; a miss otherwise. */
    public BlockHitResult clip(ClipContext ctx) {
        // Ignores the block and fluid modes and each block's real shape, and always reports the up
        // face, unlike Minecraft, which gives the face hit.
        Vec3 from = ctx.getFrom(), to = ctx.getTo();
        Vec3 step = to.subtract(from);
        int n = (int) Math.ceil(step.length() / 0.02);
        for (int i = 0; i <= n; i++) {
            Vec3 p = from.add(step.scale(n == 0 ? 0 : (double) i / n));
            BlockPos pos = BlockPos.containing(p.x, p.y, p.z);
            if (getBlockState(pos).isAir()) continue;
            Vec3 at = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1)
                    .clip(from, to).orElse(p);
            return new BlockHitResult(at, Direction.UP, pos, false);
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }
}
