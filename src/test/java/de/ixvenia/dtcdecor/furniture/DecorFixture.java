package de.ixvenia.dtcdecor.furniture;

import de.ixvenia.HostPlayer;
import de.ixvenia.dtcdecor.DtcDecor;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/** Decor start through the host loader, a server, cabinets, players as this client's player. */
final class DecorFixture {
    static MinecraftServer server;
    static ServerLevel level;

    static void start(boolean loot) {
        if (loot) ModList.get().add("b7_loot");
        ModLoader.load(Dist.DEDICATED_SERVER, DtcDecor.class);
        server = new MinecraftServer();
        level = server.overworld();
    }

    /** A north-facing cabinet at x = 100 * n. */
    static FurnitureBlockEntity cabinet(int n) {
        BlockPos pos = new BlockPos(100 * n, 64, 0);
        level.setBlock(pos, DtcDecor.CABINET.get().defaultBlockState(), 3);
        return (FurnitureBlockEntity) level.getBlockEntity(pos);
    }

    /** The cabinet at x = 100 * n as {@code p} places it: set, then the block's placement callback. */
    static FurnitureBlockEntity placed(int n, ServerPlayer p) {
        var be = cabinet(n);
        be.getBlockState().getBlock().setPlacedBy(level, be.getBlockPos(), be.getBlockState(), p, ItemStack.EMPTY);
        return be;
    }

    /** A player joined {@code dz} blocks north of the block, made this client's player. */
    static ServerPlayer join(String name, FurnitureBlockEntity be, double dz) {
        return HostPlayer.join(server, name, be, dz);
    }

    static void move(FurnitureBlockEntity be, int part, int value, int flags) {
        ClientPacketDistributor.sendToServer(new MovePartPayload(be.getBlockPos(), part, value, 1f, flags));
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    static List<ContentsPayload> got(ServerPlayer p) {
        return p.connection.received.stream().filter(c -> c instanceof ContentsPayload)
                .map(c -> (ContentsPayload) c).toList();
    }

    /** Eye 1.5 above the first shown item of the part (as the client has it), looking at it; its slot. */
    static int aim(ServerPlayer p, FurnitureBlockEntity be, int part) {
        var box = ContentsData.box(be.data().id(), part);
        var pose = ContentsData.roomPose(be.data(), be.yaw(), part, box, be.openness(part) / 255f);
        var cell = ContentsData.layout(box, ContentsCache.get(be.getBlockPos(), part), be.getBlockPos().asLong()).get(0);
        Vec3 c = ContentsData.worldBox(be.getBlockPos(), pose, cell).getCenter();
        p.setPos(c.x, c.y + 1.5 - 1.62, c.z);
        p.lookAt(c);
        return cell.slot();
    }

    /** Right click along the player's look, as the game does. */
    static InteractionResult click(ServerPlayer p) {
        return HostPlayer.click(p);
    }
}
