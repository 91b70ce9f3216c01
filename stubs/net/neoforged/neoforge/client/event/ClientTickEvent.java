// Stand-in for NeoForge's ClientTickEvent (host): posted on the game bus around each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {}
}
