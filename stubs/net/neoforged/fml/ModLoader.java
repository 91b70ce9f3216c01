// Stand-in for NeoForge's mod loader (host): constructs the @Mod classes and fires the registration events.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private ModLoader() {}

    /** Loads the given classes as the game does on {@code dist}; returns the mod bus. */
    public static IEventBus load(Dist dist, Class<?>... classes) {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && java.util.List.of(mod.dist()).contains(dist)) {
                ModList.get().add(mod.value());
                construct(c, modBus, new ModContainer(mod.value(), modBus));
            }
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !java.util.List.of(sub.value()).contains(dist)) continue;
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers())) continue;
                boolean modEvent = IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]);
                m.setAccessible(true);
                register(modEvent ? modBus : NeoForge.EVENT_BUS, m);
            }
        }
        // One RegisterEvent covers every registry here; NeoForge posts one per registry.
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            // The client's registration events, in the game's order; the stand-in bakes models at once.
            var models = net.minecraft.client.Minecraft.getInstance().getModelManager();
            modBus.post(new net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent());
            modBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers());
            modBus.post(new net.neoforged.neoforge.client.event.RegisterColorHandlersEvent.BlockTintSources());
            modBus.post(new net.neoforged.neoforge.client.event.ModelEvent.RegisterStandalone());
            models.bakeBlocks();
            modBus.post(new net.neoforged.neoforge.client.event.ModelEvent.ModifyBakingResult(models.bakingResult));
            modBus.post(new net.neoforged.fml.event.lifecycle.FMLClientSetupEvent());
        }
        return modBus;
    }

    @SuppressWarnings("unchecked")
    private static <T extends net.neoforged.bus.api.Event> void register(IEventBus bus, Method m) {
        bus.addListener((Class<T>) m.getParameterTypes()[0], e -> {
            try {
                // A listener's exception arrives wrapped twice, in IllegalStateException around
                // InvocationTargetException; NeoForge's bus calls listeners directly, so it
                // arrives as thrown.
                m.invoke(null, e);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }

    private static void construct(Class<?> c, IEventBus modBus, ModContainer container) {
        try {
            // Private constructors are used too, and the first matching one wins; NeoForge needs
            // exactly one public constructor and accepts its parameters in any order, Dist among
            // them.
            for (Constructor<?> k : c.getDeclaredConstructors()) {
                k.setAccessible(true);
                Class<?>[] p = k.getParameterTypes();
                if (p.length == 2 && p[0] == IEventBus.class && p[1] == ModContainer.class) { k.newInstance(modBus, container); return; }
                if (p.length == 1 && p[0] == IEventBus.class) { k.newInstance(modBus); return; }
                if (p.length == 0) { k.newInstance(); return; }
            }
            throw new IllegalStateException("No mod constructor in " + c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + c + " failed to construct", e);
        }
    }
}
