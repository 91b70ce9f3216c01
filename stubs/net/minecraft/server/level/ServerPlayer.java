// Stand-in for Minecraft's ServerPlayer (host): a connected player on the server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final String name;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    @Override public ServerLevel level() { return (ServerLevel) level; }

    /**
     * Takes a built menu, not a provider as in Minecraft, and sends no packet; it only swaps menus
     * and posts events.
     */
    public void openMenu(AbstractContainerMenu menu) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerMenu = menu;
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
    }

    public void closeContainer() {
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, containerMenu));
        containerMenu = inventoryMenu;
    }

    @Override public String toString() { return "ServerPlayer[" + name + "]"; }
}
