/*
 * Registers every part model the catalog names as a standalone model during
 * `ModelEvent.RegisterStandalone`, and returns the baked models afterwards. `register` walks all
 * block specs, covering the base parts, each hinge's part list and the blade model, and records
 * one key per identifier in `KEYS`. `get` looks up that key and asks the model manager for the
 * baked result. `get` therefore returns null for identifiers that were never registered, or if
 * registration has not run.
 */
package de.ixvenia.dtcfurniture.client;

import de.ixvenia.dtcfurniture.catalog.BlockSpec;
import de.ixvenia.dtcfurniture.catalog.Catalog;
import de.ixvenia.dtcfurniture.catalog.PartSpec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

import org.jspecify.annotations.Nullable;

/**
 * Meldet die Teilmodelle des Katalogs über {@link SimpleUnbakedStandaloneModel#simpleModelWrapper} als
 * eigenständige Modelle an und liefert sie gebacken.
 */
public final class PartModels {

    /** Schlüssel je Modell-Identifier, für {@code getStandaloneModel}. */
    private static final Map<Identifier, StandaloneModelKey<BlockStateModelPart>> KEYS = new HashMap<>();

    private PartModels() {}

    /** Meldet jedes im Katalog genutzte Teilmodell an, auch die je Scharnier und die Flügel. */
    static void register(ModelEvent.RegisterStandalone e) {
        for (BlockSpec s : Catalog.get().blocks) {
            add(e, s.parts);
            // Hinge variants are registered alongside the base parts, so every hinge layout has
            // its models baked.
            for (List<PartSpec> h : s.partsByHinge.values()) add(e, h);
            // The blade model is a string, so `Identifier.parse` converts it and throws if it is
            // malformed.
            if (s.blades != null) add(e, Identifier.parse(s.blades));
        }
    }

    /** Teile ohne Modell werden übersprungen. */
    private static void add(ModelEvent.RegisterStandalone e, List<PartSpec> parts) {
        for (PartSpec p : parts)
            if (p.model() != null) add(e, p.model());
    }

    private static void add(ModelEvent.RegisterStandalone e, Identifier model) {
        // `computeIfAbsent` gives an identifier that several specs share the same key object every
        // time.
        e.register(KEYS.computeIfAbsent(model, id -> new StandaloneModelKey<>(id::toString)),
                SimpleUnbakedStandaloneModel.simpleModelWrapper(model));
    }

    /** Das gebackene Teilmodell, oder null bei unbekanntem Modell. */
    public static @Nullable BlockStateModelPart get(@Nullable Identifier model) {
        if (model == null) return null;
        StandaloneModelKey<BlockStateModelPart> key = KEYS.get(model);
        // An identifier without a key yields null without touching the model manager.
        return key == null ? null : Minecraft.getInstance().getModelManager().getStandaloneModel(key);
    }
}
