/*
 * Bridges to an optional water-supply service from the mod loaded as b7_cities, resolving it once
 * through MethodHandles so this code compiles and runs without that mod. The first call to any
 * public method runs init. It looks up a static answer(ServerLevel, BlockPos) and, separately, an
 * optional act(ServerLevel, String). If answer cannot be found, both handles stay null and every
 * call does nothing. answer and confirmUse invoke the handles only on the server thread and
 * swallow any failure, returning an empty string or doing nothing.
 */
package de.ixvenia.dtcfurniture.compat;

import com.mojang.logging.LogUtils;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Optionale Anbindung an den Wasserdienst von DTC Cities. Die Dienstklasse wird
 * nur bei geladenem {@code b7_cities} reflektiv über MethodHandles aufgelöst;
 * fehlt sie, bleiben die Fixtures unangeschlossen.
 */
public final class CitiesWater {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String SERVICE = "com.dtc.cities.water.WaterSupplyService";

    /**
     * Set on the first init call whether or not the lookup succeeds, so a missing or broken
     * service is never retried during the run.
     */
    private static boolean tried;
    /**
     * Null when the service is absent; its nullness alone decides available().
     */
    private static @Nullable MethodHandle answer;
    /**
     * May be null even when answer is set, because act is looked up on its own and a missing act
     * does not disable answer.
     */
    private static @Nullable MethodHandle act;

    private CitiesWater() {
    }

    public static boolean available() {
        init();
        return answer != null;
    }

    /**
     * Synchronized so concurrent first calls resolve the handles only once; later calls return at
     * the tried check.
     */
    private static synchronized void init() {
        if (tried) {
            return;
        }
        tried = true;
        if (!ModList.get().isLoaded("b7_cities")) {
            return;
        }
        try {
            // Initializing the class here means a static-initializer failure surfaces as a
            // LinkageError and is caught below.
            Class<?> service = Class.forName(SERVICE, true, CitiesWater.class.getClassLoader());
            // publicLookup only finds public members of public classes, so the service methods
            // must be public static with exactly these signatures.
            MethodHandles.Lookup lookup = MethodHandles.publicLookup();
            answer = lookup.findStatic(service, "answer",
                    MethodType.methodType(String.class, ServerLevel.class, BlockPos.class));
            try {
                act = lookup.findStatic(service, "act",
                        MethodType.methodType(String.class, ServerLevel.class, String.class));
            } catch (ReflectiveOperationException e) {
                act = null;
            }
            LOGGER.info("DTC Furniture: fixtures follow the DTC Cities waterworks and sewage plants");
        } catch (ReflectiveOperationException | LinkageError e) {
            answer = null;
            act = null;
            LOGGER.warn("DTC Furniture: DTC Cities water supply not reachable, fixtures stay unconnected ({})",
                    e.toString());
        }
    }

    /**
     * Antwort des Wasserdienstes für eine Position. Leer, wenn Cities fehlt, der
     * Aufruf nicht im Server-Thread kommt oder der Dienst fehlschlägt.
     */
    public static String answer(ServerLevel level, BlockPos pos) {
        init();
        MethodHandle h = answer;
        // Off the server thread the service is skipped and an empty string is returned.
        if (h == null || !level.getServer().isSameThread()) {
            return "";
        }
        try {
            // A null or non-String result also yields an empty string, so callers can treat empty
            // as no information.
            return h.invoke(level, pos) instanceof String s ? s : "";
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Meldet dem Wasserdienst eine Nutzung ({@code use|...}). Ohne Wirkung, wenn
     * Cities fehlt, die Angabe leer ist oder der Aufruf nicht im Server-Thread kommt.
     */
    public static void confirmUse(ServerLevel level, String pos) {
        init();
        MethodHandle h = act;
        if (h == null || pos == null || pos.isEmpty() || !level.getServer().isSameThread()) {
            return;
        }
        try {
            // The service receives one String argument: the given position text prefixed with
            // use|.
            h.invoke(level, "use|" + pos);
        } catch (Throwable t) {
            // Fehler des Dienstes werden bewusst ignoriert.
        }
    }
}
