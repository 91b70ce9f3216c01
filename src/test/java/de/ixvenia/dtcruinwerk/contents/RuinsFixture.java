package de.ixvenia.dtcruinwerk.contents;

import de.ixvenia.HostPlayer;
import de.ixvenia.dtcdecor.furniture.ContentsCache;
import de.ixvenia.dtcdecor.furniture.ContentsData;
import de.ixvenia.dtcruinwerk.DtcRuinwerk;
import de.ixvenia.dtcruinwerk.motion.MotionBlockEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;

/** Ruins start through the host loader, a server, north-facing chests, players as this client's player. */
final class RuinsFixture {
    static MinecraftServer server;
    static ServerLevel level;

    static void start(boolean loot) {
        if (loot) ModList.get().add("b7_loot");
        ModLoader.load(Dist.DEDICATED_SERVER, DtcRuinwerk.class);
        server = new MinecraftServer();
        level = server.overworld();
    }

    /** A north-facing ruins chest at x = 100 * n. */
    static MotionBlockEntity chest(int n) {
        BlockPos pos = new BlockPos(100 * n, 64, 0);
        level.setBlock(pos, DtcRuinwerk.RUIN_CHEST.get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), 3);
        return (MotionBlockEntity) level.getBlockEntity(pos);
    }

    /** A player joined {@code dz} blocks north of the block, made this client's player. */
    static ServerPlayer join(String name, MotionBlockEntity be, double dz) {
        return HostPlayer.join(server, name, be, dz);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    static List<ContentsPayload> got(ServerPlayer p) {
        return p.connection.received.stream().filter(c -> c instanceof ContentsPayload)
                .map(c -> (ContentsPayload) c).toList();
    }

    /** Right click by hand on the front face near its left edge (past every room) at height {@code y}. */
    static InteractionResult clickFace(ServerPlayer p, MotionBlockEntity be, double y) {
        BlockPos pos = be.getBlockPos();
        p.lookAt(new Vec3(pos.getX() + 0.02, pos.getY() + y, pos.getZ()));
        return click(p);
    }

    /** Eye 1.5 north of the front-most shown item of the part (as the client has it), looking at it; its slot. */
    static int aim(ServerPlayer p, MotionBlockEntity be, int part) {
        var box = ContentsData.box(be.id(), part);
        var pose = ContentsData.roomPose(be.data(), be.yaw(), part, box, be.amount(part) / 255f);
        var cell = ContentsData.layout(box, ContentsCache.get(be.getBlockPos(), part), be.getBlockPos().asLong())
                .stream().min(Comparator.comparingDouble(k -> ContentsData.worldBox(be.getBlockPos(), pose, k).getCenter().z))
                .orElseThrow();
        Vec3 c = ContentsData.worldBox(be.getBlockPos(), pose, cell).getCenter();
        p.setPos(c.x, c.y - 1.62, c.z - 1.5);
        p.lookAt(c);
        return cell.slot();
    }

    /** Right click along the player's look, as the game does. */
    static InteractionResult click(ServerPlayer p) {
        return HostPlayer.click(p);
    }
}
