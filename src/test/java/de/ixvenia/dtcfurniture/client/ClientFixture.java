package de.ixvenia.dtcfurniture.client;

import de.ixvenia.dtcfurniture.DtcFurniture;
import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;
import de.ixvenia.dtcfurniture.contents.ContentsLayout;
import de.ixvenia.dtcfurniture.contents.ContentsRooms;
import de.ixvenia.dtcfurniture.registry.ModRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Client start through the host loader, a server with one player as this client's player, and cabinets. */
final class ClientFixture {
    static MinecraftServer server;
    static ServerPlayer player;

    static void start() {
        ModLoader.load(Dist.CLIENT, DtcFurniture.class, DtcFurnitureClient.class, GrabVrHook.class);
        server = new MinecraftServer();
        player = server.getPlayerList().join("C", 0.5, 64, 0.5);
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().level = server.overworld();
    }

    /** A closed north-facing cabinet holding {@code items}. */
    static StorageBlockEntity place(BlockPos pos, ItemStack... items) {
        var level = server.overworld();
        level.setBlock(pos, ModRegistry.BLOCK_MAP.get("cabinet").get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), 3);
        var se = (StorageBlockEntity) level.getBlockEntity(pos);
        for (int i = 0; i < items.length; i++) se.setItem(i, items[i]);
        return se;
    }

    /** A cabinet holding {@code items}, its door opened by the player and drawn open. */
    static StorageBlockEntity cabinet(BlockPos pos, ItemStack... items) {
        var se = place(pos, items);
        se.setOpenness(0, 255, player);
        frames(20);
        return se;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(server.overworld()));
    }

    /** World centre of the shown item in the cabinet's first laid-out cell. */
    static Vec3 itemCenter(StorageBlockEntity se) {
        var room = ContentsRooms.room(se, 0);
        var m = ContentsLayout.roomToBlock(se.getBlockState(), se.partSpecs().get(0), room, 1f);
        return ContentsLayout.worldBox(se.getBlockPos(), m, ContentsClient.placements(se, 0, 1f, room).get(0)).getCenter();
    }

    /** Puts the player's eye {@code back} blocks north of {@code target}, looking at it. */
    static void lookAt(Vec3 target, double back) {
        player.setPos(target.x, target.y - 1.62, target.z - back);
        player.lookAt(target);
    }
}
