// Stand-in for Minecraft's Block (host): a block kind with its states and right-click use.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    private BlockState defaultState;

    public Block(BlockBehaviour.Properties props) {
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>();
        createBlockStateDefinition(b);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : b.properties) values.put(p, p.getPossibleValues().get(0));
        defaultState = new BlockState(this, values);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }

    public boolean isAir() { return false; }

    /** Right click with an empty hand, after the game event was not cancelled. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** Called by the game after {@code placer} set this block at {@code pos}; nothing by default. */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    /** Host entry to {@link #useWithoutItem}. */
    public final InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return useWithoutItem(state, level, pos, player, hit);
    }
}
