// Stand-in for Minecraft's client (host): in this one-JVM stand-in the client's player and level are the
// server's own objects, set by the start or a test.
package net.minecraft.client;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public Player player;
    public Level level;
    public HitResult hitResult;
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    public static Minecraft getInstance() { return INSTANCE; }

    public ModelManager getModelManager() { return modelManager; }

    public BlockColors getBlockColors() { return blockColors; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
}
