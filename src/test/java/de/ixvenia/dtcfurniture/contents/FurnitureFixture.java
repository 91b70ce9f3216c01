package de.ixvenia.dtcfurniture.contents;

import de.ixvenia.HostPlayer;
import de.ixvenia.dtcfurniture.DtcFurniture;
import de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity;
import de.ixvenia.dtcfurniture.network.ContentsPayload;
import de.ixvenia.dtcfurniture.registry.ModRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;

/** Furniture server start through the host loader, a server, north-facing cabinets, players. */
final class FurnitureFixture {
    static MinecraftServer server;
    static ServerLevel level;

    static void start(String... mods) {
        for (String mod : mods) ModList.get().add(mod);
        ModLoader.load(Dist.DEDICATED_SERVER, DtcFurniture.class);
        server = new MinecraftServer();
        level = server.overworld();
    }

    /** A closed north-facing cabinet at x = 100 * n holding {@code items} from slot 0. */
    static StorageBlockEntity cabinet(int n, ItemStack... items) {
        BlockPos pos = new BlockPos(100 * n, 64, 0);
        level.setBlock(pos, ModRegistry.BLOCK_MAP.get("cabinet").get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH), 3);
        var se = (StorageBlockEntity) level.getBlockEntity(pos);
        for (int i = 0; i < items.length; i++) se.setItem(i, items[i]);
        return se;
    }

    /** A player joined {@code dz} blocks north of the block, made this client's player. */
    static ServerPlayer join(String name, StorageBlockEntity se, double dz) {
        return HostPlayer.join(server, name, se, dz);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    static <T> List<T> got(ServerPlayer p, Class<T> type) {
        return p.connection.received.stream().filter(type::isInstance).map(type::cast).toList();
    }

    static ContentsPayload last(ServerPlayer p) {
        return got(p, ContentsPayload.class).getLast();
    }

    /** Eye 1.5 north of the shown item of slot {@code slot} of part 0, looking at it. */
    static void aim(ServerPlayer p, StorageBlockEntity se, int slot) {
        var spec = se.partSpecs().get(0);
        var room = ContentsRooms.room(se, 0);
        var range = ContentsRooms.slots(se, spec);
        var items = new ArrayList<ItemStack>();
        for (int i = range[0]; i < range[1]; i++) items.add(se.getItem(i));
        var m = ContentsLayout.roomToBlock(se.getBlockState(), spec, room, se.openness(0) / 255f);
        var place = ContentsLayout.layout(room, items, range[0], se.getBlockPos()).stream()
                .filter(q -> q.slot() == slot).findFirst().orElseThrow();
        Vec3 c = ContentsLayout.worldBox(se.getBlockPos(), m, place).getCenter();
        p.setPos(c.x, c.y - 1.62, c.z - 1.5);
        p.lookAt(c);
    }

    /** Right click along the player's look, as the game does. */
    static InteractionResult click(ServerPlayer p) {
        return HostPlayer.click(p);
    }
}
