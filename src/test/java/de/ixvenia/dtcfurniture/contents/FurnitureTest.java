/*
 * Runs the furniture server with neither b7_loot nor b7_cities listed. F3 follows which players
 * get an open part's contents and when: after opening, after a change, after a chunk send to a new
 * joiner, and on closing or removal. F4 takes by right click and by TakeItemPayload. A further
 * test walks the take refusals: closed part, slot out of range, empty slot, unknown part, out of
 * reach, and more than one take per tick. The last test shows that the water and loot bridges do
 * nothing without their mods and that opening unpacks the host loot table instead.
 */
package de.ixvenia.dtcfurniture.contents;

import static de.ixvenia.dtcfurniture.contents.FurnitureFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dtc.cities.water.WaterSupplyService;
import com.dtc.immersiveloot.api.FurnitureContentsApi;

import de.ixvenia.dtcfurniture.compat.CitiesWater;
import de.ixvenia.dtcfurniture.network.ContentsPayload;
import de.ixvenia.dtcfurniture.network.OpeningSyncPayload;
import de.ixvenia.dtcfurniture.network.TakeItemPayload;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** b7_furniture server without b7_loot and b7_cities: jobs F3, F4 (click, payload), F7/F8 absent, take rules. */
class FurnitureTest {
    @BeforeAll
    static void boot() {
        start();
    }

    @Test
    void f3OpenPartIsShownResentOnChangeSentWithTheChunkAndHidden() {
        var se = cabinet(1, new ItemStack(Items.APPLE, 3));
        // A player 30 blocks away is joined first and must never receive contents.
        var far = join("f3far", se, 30);
        var p = join("f3", se, 1.5);
        se.setOpenness(0, 40, p); // below the part's threshold of 64
        // No contents payload has been sent yet, because part 0 is still counted as closed.
        assertTrue(got(p, ContentsPayload.class).isEmpty());
        se.setOpenness(0, 255, p);
        assertEquals(255, got(p, OpeningSyncPayload.class).getLast().openness());
        assertTrue(last(p).shown());
        // ItemStack.matches compares item, count and components, which plain equals on ItemStack
        // does not.
        assertTrue(ItemStack.matches(new ItemStack(Items.APPLE, 3), last(p).stacks().get(0)));
        assertTrue(got(far, ContentsPayload.class).isEmpty());
        se.setItem(0, new ItemStack(Items.BREAD));
        // The change is not checked until after ten ticks, so the resend may happen on a tick
        // rather than at once.
        ticks(10);
        assertTrue(ItemStack.matches(new ItemStack(Items.BREAD), last(p).stacks().get(0)));
        server.stopServer(); // forgets every shown part
        var q = join("f3q", se, 2); // joining sends the chunk, which shows the open part again
        assertTrue(last(q).shown());
        assertEquals(255, got(q, OpeningSyncPayload.class).getLast().openness()); // and how far it is open
        // Closing sends a hidden payload to every holder, including q, who got the part from the
        // chunk.
        se.setOpenness(0, 0, p);
        assertFalse(last(p).shown());
        assertFalse(last(q).shown());
        se.setOpenness(0, 255, p);
        // Removing the block while it is open also sends a hidden payload.
        level.removeBlock(se.getBlockPos(), false);
        assertFalse(last(p).shown());
    }

    @Test
    void f4RightClickTakesTheShownItem() {
        var se = cabinet(2, new ItemStack(Items.EMERALD, 2));
        var p = join("f4", se, 1.5);
        se.setOpenness(0, 255, p);
        aim(p, se, 0);
        assertEquals(InteractionResult.SUCCESS, click(p));
        assertEquals(2, p.getInventory().countItem(Items.EMERALD));
        assertTrue(se.getItem(0).isEmpty());
        // The resent contents show slot 0 as emptied.
        assertTrue(last(p).stacks().get(0).isEmpty());
    }

    @Test
    void f4TakeItemPayloadTakesFromTheContainer() {
        // Slot 0 is left empty so that the payload's part 0, slot 1 has to reach the bone.
        var se = cabinet(3, ItemStack.EMPTY, new ItemStack(Items.BONE));
        var p = join("f4p", se, 1.5);
        se.setOpenness(0, 255, p);
        ClientPacketDistributor.sendToServer(new TakeItemPayload(se.getBlockPos(), 0, 1));
        assertEquals(1, p.getInventory().countItem(Items.BONE));
        assertTrue(se.getItem(1).isEmpty());
    }

    @Test
    void takeIsRefusedByTheRules() {
        // The cabinet holds coal in slot 0 and paper in slot 1. The part stays closed for the
        // first check only.
        var se = cabinet(4, new ItemStack(Items.COAL), new ItemStack(Items.PAPER));
        var p = join("f4r", se, 1.5);
        BlockPos pos = se.getBlockPos();
        assertFalse(ContentsService.take(p, pos, 0, 0)); // part closed
        se.setOpenness(0, 255, p);
        assertFalse(ContentsService.take(p, pos, 0, 9));  // beyond the door's slots 0-8
        assertFalse(ContentsService.take(p, pos, 0, 2));  // empty slot
        assertFalse(ContentsService.take(p, pos, 3, 0));  // no such part
        // The cabinet is at z 0, so a player at z -10 is out of reach. The player at -1.5 is
        // within reach again.
        p.setPos(p.getX(), p.getY(), -10);
        assertFalse(ContentsService.take(p, pos, 0, 0));  // out of reach
        p.setPos(p.getX(), p.getY(), -1.5);
        assertTrue(ContentsService.take(p, pos, 0, 0));
        // The second take in the same tick is refused, and after one server tick the same take
        // succeeds.
        assertFalse(ContentsService.take(p, pos, 0, 1));  // one take per tick
        ticks(1);
        assertTrue(ContentsService.take(p, pos, 0, 1));
    }

    @Test
    void f7AndF8WithoutTheirModsDoNothing() {
        var se = cabinet(5);
        var p = join("f78", se, 1.5);
        // The position is marked supplied, but CitiesWater still reports unavailable because
        // b7_cities is not listed.
        WaterSupplyService.SUPPLIED.add(se.getBlockPos().asLong());
        assertFalse(CitiesWater.available());
        assertEquals("", CitiesWater.answer(level, se.getBlockPos()));
        CitiesWater.confirmUse(level, "1 2 3");
        assertTrue(WaterSupplyService.ACTIONS.isEmpty());
        assertFalse(IlBridge.prepareNative(p, se.getBlockPos(), se));
        assertFalse(IlBridge.tryOpen(p));
        assertTrue(FurnitureContentsApi.HANDLERS.isEmpty());
        assertTrue(se.isEmpty());
        // Without b7_loot, opening unpacks the block's own loot table from the host.
        var table = Identifier.parse("b7_furniture:chests/cabinet");
        // A host loot table of five coal is registered under the cabinet's table id with seed 7.
        // Opening part 0 then unpacks it into some slot.
        RandomizableContainerBlockEntity.LOOT_TABLES.put(table, List.of(new ItemStack(Items.COAL, 5)));
        se.setLootTable(table, 7);
        se.setOpenness(0, 255, p);
        assertTrue(IntStream.range(0, se.getContainerSize()).anyMatch(i -> ItemStack.matches(new ItemStack(Items.COAL, 5), se.getItem(i))));
    }
}
