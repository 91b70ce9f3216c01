// Stand-in for Minecraft's ModelBakery (host): only its baking result.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;

public final class ModelBakery {
    private ModelBakery() {}

    public record BakingResult(Map<BlockState, BlockStateModel> blockStateModels) {}
}
