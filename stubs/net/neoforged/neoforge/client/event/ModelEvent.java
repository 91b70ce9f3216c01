// Stand-in for NeoForge's ModelEvent (host): standalone model registration and the baked result, on the mod bus.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelBakery;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

public abstract class ModelEvent extends Event implements IModBusEvent {
    /** The stand-in bakes each model as it is registered. */
    public static class RegisterStandalone extends ModelEvent {
        public <T> void register(StandaloneModelKey<T> key, SimpleUnbakedStandaloneModel<T> model) {
            Minecraft.getInstance().getModelManager().putStandalone(key, model.bake());
        }
    }

    public static class ModifyBakingResult extends ModelEvent {
        private final ModelBakery.BakingResult result;

        public ModifyBakingResult(ModelBakery.BakingResult result) { this.result = result; }

        public ModelBakery.BakingResult getBakingResult() { return result; }
    }
}
