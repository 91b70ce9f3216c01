// Stand-in for Minecraft's ModelManager (host): the baked standalone and block-state models.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

public class ModelManager {
    private final Map<StandaloneModelKey<?>, Object> standalone = new HashMap<>();
    public final ModelBakery.BakingResult bakingResult = new ModelBakery.BakingResult(new HashMap<>());

    @SuppressWarnings("unchecked")
    public <T> T getStandaloneModel(StandaloneModelKey<T> key) { return (T) standalone.get(key); }

    public <T> void putStandalone(StandaloneModelKey<T> key, T baked) { standalone.put(key, baked); }

    /** Bakes each registered block's default state as the single model {@code <ns>:block/<path>}. */
    public void bakeBlocks() {
        // Only each block's default state gets a model here, named from the block id, while
        // Minecraft bakes every state from its blockstate file.
        for (Block b : BuiltInRegistries.BLOCK.values()) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(b);
            BlockStateModelPart part = new BlockStateModelPart(Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath()));
            bakingResult.blockStateModels().put(b.defaultBlockState(), (r, out) -> out.add(part));
        }
    }
}
