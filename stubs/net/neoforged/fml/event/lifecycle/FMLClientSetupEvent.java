// Stand-in for NeoForge's FMLClientSetupEvent (host): client setup on the mod bus; queued work runs at once.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    public void enqueueWork(Runnable work) { work.run(); }
}
