package de.ixvenia.dtcfurniture.client;

import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

/**
 * Klick-Seite des Herausnehmens: ein Benutzen-Klick, während {@link ContentsClient#aim()} gesetzt ist,
 * nimmt das anvisierte Item und bricht das Vanilla-Benutzen ab.
 */
final class GrabController {

    private GrabController() {}

    /** Set once a click took in this tick, so the mouse press and the use key of one click take once. */
    private static boolean took;

    /** Rechte Maustaste gedrückt: nehmen und den Klick verschlucken. */
    static void onMouse(InputEvent.MouseButton.Pre e) {
        if (e.getButton() == 1 && e.getAction() == 1 && click()) e.setCanceled(true);
    }

    /** Benutzen-Taste (auch gehalten): nehmen statt Vanilla-Benutzen, ohne zweiten Schwung. */
    static void onInteraction(InputEvent.InteractionKeyMappingTriggered e) {
        if (!e.isUseItem() || !click()) return;
        e.setCanceled(true);
        // `take` already swings the hand.
        e.setSwingHand(false);
    }

    private static boolean click() {
        var aim = ContentsClient.aim();
        if (aim == null) return false;
        if (!took) ContentsClient.take(aim);
        took = true;
        return true;
    }

    static void tick(ClientTickEvent.Post e) { took = false; }
}
