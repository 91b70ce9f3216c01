// Stand-in for NeoForge's SimpleUnbakedStandaloneModel (host): a model file that bakes into one part.
package net.neoforged.neoforge.client.model.standalone;

import java.util.function.Supplier;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.resources.Identifier;

public final class SimpleUnbakedStandaloneModel<T> {
    private final Supplier<T> baker;

    private SimpleUnbakedStandaloneModel(Supplier<T> baker) { this.baker = baker; }

    public static SimpleUnbakedStandaloneModel<BlockStateModelPart> simpleModelWrapper(Identifier model) {
        return new SimpleUnbakedStandaloneModel<>(() -> new BlockStateModelPart(model));
    }

    public T bake() { return baker.get(); }
}
