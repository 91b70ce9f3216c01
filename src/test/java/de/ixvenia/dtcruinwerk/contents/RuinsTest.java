/*
 * Runs the ruins chest without Immersive Loot, so compartments show the chest's native loot. R1
 * clicks high on the face to open compartment 0. It then tracks which players receive its contents
 * by distance: sent near z -20, kept at -30, and forgotten at -50 so it is sent again on return.
 * Closing sends an empty list and clears the client cache. Other tests cover taking by click, the
 * limit of twelve payload takes, the take refusals, menus that open nothing without Immersive
 * Loot, and ContentsPayload filling and clearing the client cache.
 */
package de.ixvenia.dtcruinwerk.contents;

import static de.ixvenia.dtcruinwerk.contents.RuinsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dtc.immersiveloot.FurnitureMenu;

import de.ixvenia.dtcdecor.furniture.ContentsCache;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** b7_ruins without Immersive Loot (native loot): jobs R1, R2, R4, R3 absent, and the take rules. */
class RuinsTest {
    @BeforeAll
    static void boot() {
        start(false);
    }

    @Test
    void r1ClickOpensACompartmentWhoseLootIsShownNearResentAndForgotten() {
        var be = chest(1);
        var far = join("r1far", be, 30);
        var p = join("r1", be, 1.5);
        // A click at height 0.6 opens only compartment 0, while a click at 0.1 opens compartment
        // 1.
        assertEquals(InteractionResult.SUCCESS, clickFace(p, be, 0.6));
        assertEquals(255, be.amount(0));
        assertEquals(0, be.amount(1));
        List<ItemStack> shown = got(p).getLast().stacks();
        assertTrue(shown.stream().anyMatch(s -> !s.isEmpty()));
        assertTrue(got(far).isEmpty());
        far.setPos(far.getX(), far.getY(), -20);
        ticks(10);
        // Coming to z -20 sends the contents exactly once.
        assertEquals(1, got(far).size());
        far.setPos(far.getX(), far.getY(), -30); // beyond sending, within forgetting: kept
        ticks(10);
        far.setPos(far.getX(), far.getY(), -20);
        ticks(10);
        // The player went to -30 and back, and since they were not forgotten no second payload was
        // sent.
        assertEquals(1, got(far).size());
        far.setPos(far.getX(), far.getY(), -50); // forgotten, so it is sent again on return
        ticks(10);
        far.setPos(far.getX(), far.getY(), -20);
        ticks(10);
        // After going to -50 the player was forgotten, so returning to -20 sends a second payload.
        assertEquals(2, got(far).size());
        far.setPos(far.getX(), far.getY(), -30); // a holder within forgetting gets the change
        int full = IntStream.range(0, shown.size()).filter(i -> !shown.get(i).isEmpty()).findFirst().getAsInt();
        // The take comes from p, the last player joined. far, still at -30, should receive the
        // emptied slot.
        ClientPacketDistributor.sendToServer(new TakeItemPayload(be.getBlockPos(), 0, full));
        assertTrue(got(far).getLast().stacks().get(full).isEmpty());
        assertEquals(InteractionResult.SUCCESS, clickFace(p, be, 0.6));
        assertEquals(0, be.amount(0));
        // Closing sends an empty stack list to both players and removes the client cache entry, so
        // get returns null.
        assertTrue(got(p).getLast().stacks().isEmpty());
        assertTrue(got(far).getLast().stacks().isEmpty());
        assertNull(ContentsCache.get(be.getBlockPos(), 0));
    }

    @Test
    void r2ClickTakesTheShownItemFromTheNativeLoot() {
        var be = chest(2);
        var p = join("r2", be, 1.5);
        clickFace(p, be, 0.1);
        assertEquals(255, be.amount(1));
        int slot = aim(p, be, 1);
        // The expected stack is read from the cache before the click takes it.
        ItemStack want = ContentsCache.get(be.getBlockPos(), 1).get(slot);
        assertEquals(InteractionResult.SUCCESS, click(p));
        assertEquals(255, be.amount(1)); // the click took, it did not close
        assertEquals(want.getCount(), p.getInventory().countItem(want.getItem()));
        assertTrue(ContentsCache.get(be.getBlockPos(), 1).get(slot).isEmpty());
        clickFace(p, be, 0.1);
        clickFace(p, be, 0.1); // reopened: the loot is kept, the taken slot stays empty
        assertTrue(got(p).getLast().stacks().get(slot).isEmpty());
    }

    @Test
    void r2TakeItemPayloadTakesTwelveASecond() {
        var be = chest(3);
        var p = join("r3", be, 1.5);
        clickFace(p, be, 0.6);
        List<ItemStack> shown = got(p).getLast().stacks();
        // These are the indices of the non-empty shown slots. The test needs at least two of them.
        int[] full = java.util.stream.IntStream.range(0, shown.size()).filter(i -> !shown.get(i).isEmpty()).toArray();
        ClientPacketDistributor.sendToServer(new TakeItemPayload(be.getBlockPos(), 0, full[0]));
        assertEquals(shown.get(full[0]).getCount(), p.getInventory().countItem(shown.get(full[0]).getItem()));
        // Eleven payloads for slot 99 take nothing but still count against the limit, which makes
        // twelve with the first take and no tick in between.
        for (int i = 0; i < 11; i++) ClientPacketDistributor.sendToServer(new TakeItemPayload(be.getBlockPos(), 0, 99));
        ClientPacketDistributor.sendToServer(new TakeItemPayload(be.getBlockPos(), 0, full[1])); // 13th: dropped
        // The thirteenth payload is dropped, so slot full[1] still holds its item.
        assertFalse(ContentsCache.get(be.getBlockPos(), 0).get(full[1]).isEmpty());
    }

    @Test
    void takeIsRefusedForABadSlotAClosedCompartmentOrOutOfReach() {
        var be = chest(4);
        var p = join("r4", be, 1.5);
        clickFace(p, be, 0.1);
        int slot = aim(p, be, 1);
        List<ItemStack> before = got(p).getLast().stacks();
        // Slot 99, slot -1, closed compartment 0, and a player 10 blocks away are each refused.
        ContentsService.take(p, be.getBlockPos(), 1, 99);
        ContentsService.take(p, be.getBlockPos(), 1, -1);
        ContentsService.take(p, be.getBlockPos(), 0, slot); // compartment 0 is closed
        p.setPos(p.getX(), p.getY(), -10);
        ContentsService.take(p, be.getBlockPos(), 1, slot);
        assertTrue(p.getInventory().isEmpty());
        // No refused take gave the player anything or changed the contents last sent to them.
        assertEquals(before, got(p).getLast().stacks());
        assertFalse(ContentsService.lootKey(p)); // the look from afar finds no shown item
    }

    @Test
    void r3WithoutImmersiveLootMenusAreNotHooked() {
        var be = chest(5);
        join("r5", be, 1.5).openMenu(new FurnitureMenu(1, be.getBlockPos(), 0));
        // Without Immersive Loot listed, opening a FurnitureMenu leaves compartment 0 shut.
        assertEquals(0, be.amount(0));
    }

    @Test
    void r4ContentsPayloadFillsTheClientCache() {
        var be = chest(6);
        var p = join("r6", be, 1.5);
        // A contents payload for compartment 1 fills the client cache, and an empty list for the
        // same compartment removes the entry.
        PacketDistributor.sendToPlayer(p, new ContentsPayload(be.getBlockPos(), 1, List.of(new ItemStack(Items.BONE, 2))));
        assertTrue(ItemStack.matches(new ItemStack(Items.BONE, 2), ContentsCache.get(be.getBlockPos(), 1).get(0)));
        PacketDistributor.sendToPlayer(p, new ContentsPayload(be.getBlockPos(), 1, List.of()));
        assertNull(ContentsCache.get(be.getBlockPos(), 1));
    }
}
