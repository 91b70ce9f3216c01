/*
 * Runs the decor cabinets with no loot mod listed and checks move and take requests from end to
 * end through the host server. The tests cover moving a part by payload and which players receive
 * contents as parts open, change and close. They also cover taking an item by right click, menus
 * having no effect, the client cache filling from a contents payload, and the rules that refuse
 * moves and takes. All tests share one server booted once, and each places its cabinet at its own
 * x = 100 * n so their states stay apart.
 */
package de.ixvenia.dtcdecor.furniture;

import static de.ixvenia.dtcdecor.furniture.DecorFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dtc.immersiveloot.FurnitureMenu;

import java.util.List;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** b7_decor without Immersive Loot: jobs D1, D2, D3 (click), D5, D4 absent, and the move/take rules. */
class DecorTest {
    @BeforeAll
    static void boot() {
        // false leaves b7_loot out of the mod list, so cabinets serve their own contents and menus
        // are not hooked.
        start(false);
    }

    @Test
    void d1MovePartPayloadMovesThePart() {
        var be = cabinet(1);
        join("d1", be, 1.5);
        // A plain move without flags sets the openness to exactly the value sent.
        move(be, 0, 120, 0);
        assertEquals(120, be.openness(0));
        // CLICK with CLOSE closes fully, whatever value is sent.
        move(be, 0, 0, MovePartPayload.CLICK | MovePartPayload.CLOSE);
        assertEquals(0, be.openness(0));
    }

    @Test
    void d2OpenPartIsShownNearResentOnChangeAndDropped() {
        var be = cabinet(2);
        // far starts 30 blocks north, too far to receive contents, while p stands 1.5 blocks away.
        var far = join("d2far", be, 30);
        var p = join("d2", be, 1.5);
        move(be, 0, 0, MovePartPayload.CLICK);
        List<ItemStack> shown = got(p).getLast().stacks();
        assertTrue(shown.stream().anyMatch(s -> !s.isEmpty()));
        assertTrue(got(far).isEmpty());
        // At 20 blocks far comes into range, and within ten ticks it receives exactly one contents
        // payload.
        far.setPos(far.getX(), far.getY(), -20);
        ticks(10);
        assertEquals(1, got(far).size());
        int slot = ContentsData.layout(ContentsData.box("b7_decor:cabinet", 0), shown, 0).get(0).slot();
        // Empties the slot directly on the server, without a take payload.
        be.takeOwn(0, slot);
        far.setPos(far.getX(), far.getY(), -30); // a holder within forgetting gets the change
        ticks(10);
        assertTrue(got(p).getLast().stacks().get(slot).isEmpty());
        assertTrue(got(far).getLast().stacks().get(slot).isEmpty());
        // At 50 blocks far is forgotten, so the close below sends it nothing and its count stays
        // at 2.
        far.setPos(far.getX(), far.getY(), -50);
        ticks(10);
        move(be, 0, 0, MovePartPayload.CLICK);
        // Closing sends p an empty list, which removes the cache entry instead of storing an empty
        // one.
        assertTrue(got(p).getLast().stacks().isEmpty());
        assertEquals(2, got(far).size()); // forgotten: no clear
        assertNull(ContentsCache.get(be.getBlockPos(), 0));
        // server stop forgets the open part: moving it again starts a fresh view
        move(be, 0, 0, MovePartPayload.CLICK);
        // A FINAL move on a part already shown sends p nothing new, so its count stays at n.
        int n = got(p).size();
        move(be, 0, 200, MovePartPayload.FINAL);
        assertEquals(n, got(p).size());
        server.stopServer();
        // After stopServer the view is forgotten, so the same kind of FINAL move sends one payload
        // again, giving n + 1.
        move(be, 0, 220, MovePartPayload.FINAL);
        assertEquals(n + 1, got(p).size());
        var mine = placed(9, p); // a placed cabinet has no loot
        var q = join("d2q", mine, 1.5);
        move(mine, 0, 0, MovePartPayload.CLICK);
        assertTrue(got(q).getLast().stacks().stream().allMatch(ItemStack::isEmpty));
    }

    @Test
    void d3RightClickTakesTheShownItem() {
        var be = cabinet(3);
        var p = join("d3", be, 1.5);
        move(be, 1, 0, MovePartPayload.CLICK);
        // Puts p's eye 1.5 above the first shown cell and looking at it, so the right click lands
        // on that item.
        int slot = aim(p, be, 1);
        ItemStack want = ContentsCache.get(be.getBlockPos(), 1).get(slot);
        assertEquals(InteractionResult.SUCCESS, click(p));
        assertEquals(want.getCount(), p.getInventory().countItem(want.getItem()));
        assertTrue(be.compartmentItems(1).get(slot).isEmpty());
        assertTrue(ContentsCache.get(be.getBlockPos(), 1).get(slot).isEmpty());
    }

    @Test
    void d4WithoutImmersiveLootMenusAreNotHooked() {
        var be = cabinet(4);
        // Without b7_loot the menu opens but neither holds part 0 nor changes its openness.
        join("d4", be, 1.5).openMenu(new FurnitureMenu(1, be.getBlockPos(), 0));
        assertEquals(0, be.openness(0));
        assertFalse(be.held(0));
    }

    @Test
    void d5ContentsPayloadFillsTheClientCache() {
        var be = cabinet(5);
        var p = join("d5", be, 1.5);
        // Delivered as the client would receive it; the empty list sent for the same part
        // afterwards clears the entry to null.
        PacketDistributor.sendToPlayer(p, new ContentsPayload(be.getBlockPos(), 2, List.of(new ItemStack(Items.APPLE, 3))));
        assertTrue(ItemStack.matches(new ItemStack(Items.APPLE, 3), ContentsCache.get(be.getBlockPos(), 2).get(0)));
        PacketDistributor.sendToPlayer(p, new ContentsPayload(be.getBlockPos(), 2, List.of()));
        assertNull(ContentsCache.get(be.getBlockPos(), 2));
    }

    @Test
    void moveRequestsAreRefusedByTheRules() {
        var be = cabinet(6);
        var p = join("r1", be, 1.5);
        // Thirty plain moves in a row all pass, leaving the openness at 30.
        for (int i = 1; i <= 30; i++) move(be, 0, i, 0);
        move(be, 0, 99, 0); // 31st in the second: only clicks and final motions pass
        assertEquals(30, be.openness(0));
        // A CLICK passes even after the rate limit has been hit.
        move(be, 0, 0, MovePartPayload.CLICK);
        assertEquals(0, be.openness(0));

        // join makes r2 the client's player and sender, and at 9 blocks it is out of reach, so the
        // move is refused.
        join("r2", be, 9);  // out of reach
        move(be, 0, 50, 0);
        assertEquals(0, be.openness(0));
        p = join("r3", be, 1.5);
        // Part indexes 7 and -1 are outside the cabinet's parts, and the move on an unloaded
        // position is refused as well; none of the three changes the openness.
        move(be, 7, 50, 0); // bad part index
        move(be, -1, 50, 0);
        level.setLoaded(be.getBlockPos(), false);
        move(be, 0, 50, 0);
        level.setLoaded(be.getBlockPos(), true);
        int updates = level.blockUpdates.size();
        // Spawn protection covering the block refuses the move and sends exactly one block update
        // to re-sync the client.
        server.spawnProtection = 1000;
        move(be, 0, 50, 0); // refused and re-synced
        server.spawnProtection = 0;
        assertEquals(updates + 1, level.blockUpdates.size());
        // A spectator's move is refused.
        p.spectator = true;
        move(be, 0, 50, 0);
        assertEquals(0, be.openness(0));
        p.spectator = false;
        // Once every rule holds, a FINAL move passes and sets 50.
        move(be, 0, 50, MovePartPayload.FINAL);
        assertEquals(50, be.openness(0));
    }

    @Test
    void takeIsRefusedOutOfReachOrForABadSlot() {
        var be = cabinet(7);
        var p = join("t1", be, 1.5);
        move(be, 1, 0, MovePartPayload.CLICK);
        int slot = aim(p, be, 1);
        var before = be.compartmentItems(1);
        // Three takes are refused: slot 99 is outside the part, part 0 is closed, and p has been
        // moved to z = -10. After them the compartment still matches the snapshot and the
        // inventory stays empty.
        ContentsService.take(p, be.getBlockPos(), 1, 99);
        ContentsService.take(p, be.getBlockPos(), 0, slot); // part 0 is closed
        p.setPos(p.getX(), p.getY(), -10);
        ContentsService.take(p, be.getBlockPos(), 1, slot);
        for (int i = 0; i < before.size(); i++) assertTrue(ItemStack.matches(before.get(i), be.compartmentItems(1).get(i)));
        assertTrue(p.getInventory().isEmpty());
    }
}
