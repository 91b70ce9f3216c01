// Stand-in for NeoForge's NeoForge (host): the game event bus, built with the real bus library.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    private NeoForge() {}

    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
