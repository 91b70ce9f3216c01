// Stand-in for Minecraft's AbstractContainerMenu (host): an open screen's server side.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int containerId;
    /** How often the menu pushed its slots to the client. */
    public int broadcasts;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    public void broadcastChanges() { broadcasts++; }
}
