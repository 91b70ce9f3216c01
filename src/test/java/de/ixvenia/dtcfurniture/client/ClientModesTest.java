/*
 * Checks that the gallery check mode, switched on by its system property, prints one gallery line
 * per world. Three ticks give one line, and a logout followed by one more tick gives the second.
 * System.err is redirected around the posted events to capture this output, and the test also
 * checks that modes not switched on print nothing.
 */
package de.ixvenia.dtcfurniture.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** A check mode switched on by its JVM option registers at the client start and runs once per world. */
class ClientModesTest {

    @Test
    void switchedOnGalleryRunsOncePerWorld() {
        // The property is set before the client start because the mode is registered during that
        // start.
        System.setProperty("b7_furniture.gallery", "true");
        ClientFixture.start();
        var log = new ByteArrayOutputStream();
        var err = System.err;
        // Auto-flush is on so each printed line reaches the buffer before it is read.
        System.setErr(new PrintStream(log, true));
        try {
            for (int i = 0; i < 3; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut()); // next world
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        } finally {
            // The stream is restored in finally so that later tests print to the real stderr even
            // if posting an event throws.
            System.setErr(err);
        }
        // With limit -1 the trailing empty piece is kept, so the piece count minus one is the
        // number of occurrences. For example, "xAyA" split on "A" gives ["x","y",""], which is 3
        // pieces minus 1, or 2.
        assertEquals(2, log.toString().split("Galerie: cabinet ", -1).length - 1);
        assertFalse(log.toString().contains("Selbsttest"), "modes not switched on stay off");
    }
}
