package de.ixvenia.dtcfurniture.client;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.world.phys.Vec3;

/** Brücke zu den VR-Händen von b7_physik, per Name gefunden; von {@link GrabVrHook} per Name geladen. */
final class GrabVrPhysik {

    private GrabVrPhysik() {}

    /** Gibt {@link GrabVr} Lage und Griff jeder Hand aus {@code com.dtc.physik.api.VrHands}. */
    static void register() throws ReflectiveOperationException {
        Class<?> api = Class.forName("com.dtc.physik.api.VrHands");
        var lookup = MethodHandles.publicLookup();
        MethodHandle position = lookup.findStatic(api, "position", MethodType.methodType(Vec3.class, int.class));
        MethodHandle gripping = lookup.findStatic(api, "gripping", MethodType.methodType(boolean.class, int.class));
        GrabVr.hands = hand -> {
            try {
                return (boolean) gripping.invokeExact(hand) ? (Vec3) position.invokeExact(hand) : null;
            } catch (Throwable t) {
                throw new IllegalStateException("b7_physik VrHands", t);
            }
        };
    }
}
