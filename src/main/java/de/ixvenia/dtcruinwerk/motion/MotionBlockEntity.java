/*
 * Holds how far each compartment of a ruins block is open (0-255). A compartment opens by hand
 * (MotionBlock) or with an Immersive Loot screen (IlScreens); every change of its amount goes to
 * ContentsService.moved with the player who opened it.
 */
package de.ixvenia.dtcruinwerk.motion;

import de.ixvenia.dtcdecor.furniture.ContentsData;
import de.ixvenia.dtcruinwerk.Catalog;
import de.ixvenia.dtcruinwerk.DtcRuinwerk;
import de.ixvenia.dtcruinwerk.contents.ContentsService;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jspecify.annotations.Nullable;

/** Block entity of a ruins block: compartment openings. */
public class MotionBlockEntity extends BlockEntity {
    private final int[] amount;

    public MotionBlockEntity(BlockPos pos, BlockState state) {
        super(DtcRuinwerk.MOTION.get(), pos, state);
        amount = new int[comps().size()];
    }

    /** The block id, which names the compartments and their geometry. */
    public String id() {
        return BuiltInRegistries.BLOCK.getKey(getBlockState().getBlock()).toString();
    }

    public ContentsData.@Nullable Data data() {
        return ContentsData.data(id());
    }

    /** The block's facing as a yaw: south 0, west 90, north 180, east 270. */
    public float yaw() {
        return getBlockState().getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot();
    }

    public List<Catalog.Compartment> comps() {
        return Catalog.compartments(id());
    }

    public int count() {
        return amount.length;
    }

    public int amount(int part) {
        return amount[part];
    }

    /** An Immersive Loot screen on the compartment opened. */
    public void screenOpened(ServerPlayer player, int part) {
        set(part, 255, player);
    }

    /** The last Immersive Loot screen on the compartment closed. */
    public void screenClosed(int part) {
        set(part, 0, null);
    }

    /** Opens a closed compartment by hand, closes an open one. */
    public void toggle(ServerPlayer player, int part) {
        set(part, amount[part] > 0 ? 0 : 255, player);
    }

    private void set(int part, int a, @Nullable ServerPlayer by) {
        if (part < 0 || part >= amount.length || amount[part] == a) return;
        amount[part] = a;
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        ContentsService.moved(this, part, a, a > 0 ? by : null);
    }
}
