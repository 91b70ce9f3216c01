/*
 * Checks VR grabbing with the physics mod listed, which makes client setup set GrabVr.hands. Each
 * client tick reads the hand positions set through VrHands. The tick that sees a hand change from
 * open to closed at an item takes that item into the inventory. An open hand, a hand that stays
 * closed, and a hand that closes far from every item take nothing.
 */
package de.ixvenia.dtcfurniture.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dtc.physik.api.VrHands;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

/** F6: with b7_physik loaded, client setup registers the VR grab; a closing hand takes the item. */
class GrabVrTest {

    @Test
    void f6HandClosingOnAnItemTakesIt() {
        // The mod is listed before the start because setup checks the mod list to decide whether
        // to hook the grab.
        ModList.get().add("b7_physik");
        ClientFixture.start();
        assertNotNull(GrabVr.hands);
        var se = ClientFixture.cabinet(new BlockPos(0, 64, 4), new ItemStack(Items.APPLE, 3), new ItemStack(Items.BREAD));
        var at = ClientFixture.itemCenter(se);
        // Hand 0 is open at the apple's center, which prepares a close on the next step.
        VrHands.set(0, at, false);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(3, se.getItem(0).getCount(), "an open hand takes nothing");

        VrHands.set(0, at, true);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(3, ClientFixture.player.getInventory().countItem(Items.APPLE));
        assertTrue(se.getItem(0).isEmpty());

        // The slot is refilled while hand 0 is still closed from the last tick, so no
        // open-to-closed change happens there.
        se.setItem(0, new ItemStack(Items.APPLE));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(1, se.getItem(0).getCount(), "a hand that keeps gripping takes nothing more");

        // Hand 0 moves 4 blocks away still closed. Hand 1 goes from open to closed over the next
        // two ticks at that same far point, so a close does happen, but nowhere near an item.
        VrHands.set(0, at.add(0, 0, -4), true);
        VrHands.set(1, at.add(0, 0, -4), false);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        VrHands.set(1, at.add(0, 0, -4), true);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(1, se.getItem(0).getCount(), "a hand far from every item takes nothing");
    }
}
