// Stand-in for NeoForge's ClientPlayerNetworkEvent (host): the client player joining or leaving a world.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
