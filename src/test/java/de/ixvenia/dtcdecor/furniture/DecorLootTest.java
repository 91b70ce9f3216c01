/*
 * Runs the decor cabinets with b7_loot listed as loaded and checks what its menu, damage locks and
 * loot key do to a cabinet part. The first test shows that an open loot menu holds a part fully
 * open and refuses a close until the menu closes. It then shows that a lock by block id turns an
 * open request into the iron-door close sound, and that unlocking the position or placing the
 * cabinet as a player lets the move through. The second test shows the loot key taking the aimed
 * item from both the loot contents and the client cache.
 */
package de.ixvenia.dtcdecor.furniture;

import static de.ixvenia.dtcdecor.furniture.DecorFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dtc.immersiveloot.FurnitureDamageLocks;
import com.dtc.immersiveloot.FurnitureMenu;
import com.dtc.immersiveloot.LootKeyInteractionService;
import com.dtc.immersiveloot.api.FurnitureContentsApi;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** b7_decor with the b7_loot stand-in: jobs D4 and D3 (loot key), the hold and the damage lock. */
class DecorLootTest {
    @BeforeAll
    static void boot() {
        // Boots once for the class with b7_loot in the mod list; each test then uses its own
        // cabinet index.
        start(true);
    }

    @Test
    void d4LootMenuHoldsThePartAndTheLockIsHonoured() {
        var be = cabinet(1);
        var p = join("l1", be, 1.5);
        // Opening the menu alone holds part 0 and opens it to 255, without any move request.
        p.openMenu(new FurnitureMenu(1, be.getBlockPos(), 0));
        assertTrue(be.held(0));
        assertEquals(255, be.openness(0));
        move(be, 0, 0, MovePartPayload.CLICK | MovePartPayload.CLOSE); // held: refused
        assertEquals(255, be.openness(0));
        p.closeContainer();
        assertFalse(be.held(0));
        assertEquals(0, be.openness(0));

        FurnitureDamageLocks.LOCKED.add("b7_decor:cabinet");
        move(be, 0, 200, 0);
        assertEquals(0, be.openness(0));
        assertEquals(SoundEvents.IRON_DOOR_CLOSE, level.sounds.getLast());
        FurnitureDamageLocks.UNLOCKED.add(be.getBlockPos().asLong());
        move(be, 0, 200, 0);
        assertEquals(200, be.openness(0));
        var mine = placed(3, p); // a placed cabinet is never locked
        join("l1m", mine, 1.5);
        move(mine, 0, 200, 0);
        assertEquals(200, mine.openness(0));
    }

    @Test
    void d3LootKeyTakesTheShownItemFromImmersiveLoot() {
        var be = cabinet(2);
        var p = join("l2", be, 1.5);
        move(be, 1, 0, MovePartPayload.CLICK);
        // Part 1 is clicked open first so its contents are sent and cached; aim then takes the
        // slot of its first laid-out cell.
        int slot = aim(p, be, 1);
        ItemStack want = ContentsCache.get(be.getBlockPos(), 1).get(slot);
        assertTrue(LootKeyInteractionService.tryOpen(p));
        // The count check assumes the freshly joined player held none of this item before the
        // take.
        assertEquals(want.getCount(), p.getInventory().countItem(want.getItem()));
        assertTrue(FurnitureContentsApi.peek(level, be.getBlockPos(), 1).get(slot).isEmpty());
        assertTrue(ContentsCache.get(be.getBlockPos(), 1).get(slot).isEmpty());
    }
}
