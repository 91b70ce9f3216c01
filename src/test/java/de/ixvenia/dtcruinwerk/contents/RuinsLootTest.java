/*
 * Runs the ruins chest with b7_loot listed, so compartments open through Immersive Loot's menus
 * and its contents. R3 checks that a compartment stays open while any player has its menu. It
 * closes when the last menu closes, or on the next tick after a menu disappears without a close
 * event. R2 takes the aimed shown item with the loot key, which empties both Immersive Loot's
 * contents and the client cache.
 */
package de.ixvenia.dtcruinwerk.contents;

import static de.ixvenia.dtcruinwerk.contents.RuinsFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dtc.immersiveloot.FurnitureMenu;
import com.dtc.immersiveloot.LootKeyInteractionService;
import com.dtc.immersiveloot.api.FurnitureContentsApi;

import de.ixvenia.dtcdecor.furniture.ContentsCache;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** b7_ruins with the b7_loot stand-in: job R3, R1 and R2 (loot key) with Immersive Loot's contents. */
class RuinsLootTest {
    @BeforeAll
    static void boot() {
        start(true);
    }

    @Test
    void r3LootScreensOpenAndCloseTheCompartmentOncePerCompartment() {
        var be = chest(1);
        var a = join("a", be, 1.5);
        var b = join("b", be, 2);
        // Opening a FurnitureMenu for compartment 0 sets that compartment to 255 and sends the
        // Immersive Loot contents to the viewer.
        a.openMenu(new FurnitureMenu(1, be.getBlockPos(), 0));
        assertEquals(255, be.amount(0));
        var loot = FurnitureContentsApi.peek(level, be.getBlockPos(), 0);
        var shown = got(a).getLast().stacks();
        // Only the first loot.size() shown slots are compared, index by index, with
        // ItemStack.matches.
        for (int i = 0; i < loot.size(); i++) assertTrue(ItemStack.matches(loot.get(i), shown.get(i)));
        b.openMenu(new FurnitureMenu(2, be.getBlockPos(), 0));
        a.closeContainer();
        assertEquals(255, be.amount(0)); // b still looks into it
        b.closeContainer();
        assertEquals(0, be.amount(0));

        a.openMenu(new FurnitureMenu(3, be.getBlockPos(), 1));
        assertEquals(255, be.amount(1));
        // Swapping back to the inventory menu skips the close event, so only the per-tick check
        // can notice the menu is gone.
        a.containerMenu = a.inventoryMenu; // the menu went away without a close event
        ticks(1);
        assertEquals(0, be.amount(1));
    }

    @Test
    void r2LootKeyTakesTheShownItemFromImmersiveLoot() {
        var be = chest(2);
        var p = join("k", be, 1.5);
        // A low click on the front face opens compartment 1, so aim finds a shown item there.
        clickFace(p, be, 0.1);
        int slot = aim(p, be, 1);
        // The expected stack is read from the client cache before the take empties that slot.
        ItemStack want = ContentsCache.get(be.getBlockPos(), 1).get(slot);
        assertTrue(LootKeyInteractionService.tryOpen(p));
        assertEquals(want.getCount(), p.getInventory().countItem(want.getItem()));
        assertTrue(FurnitureContentsApi.peek(level, be.getBlockPos(), 1).get(slot).isEmpty());
        assertTrue(ContentsCache.get(be.getBlockPos(), 1).get(slot).isEmpty());
    }
}
