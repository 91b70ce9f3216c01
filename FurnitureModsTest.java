package de.ixvenia.dtcfurniture.contents;

import static de.ixvenia.dtcfurniture.contents.FurnitureFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dtc.cities.water.WaterSupplyService;
import com.dtc.immersiveloot.LootKeyInteractionService;

import de.ixvenia.dtcfurniture.compat.CitiesWater;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** b7_furniture with the b7_loot and b7_cities stand-ins: jobs F7, F8 and F4 (loot key). */
class FurnitureModsTest {
    @BeforeAll
    static void boot() {
        start("b7_loot", "b7_cities");
    }

    @Test
    void f8ImmersiveLootFillsTheContainerOnOpeningAndTheLootKeyTakes() {
        var se = cabinet(1);
        var p = join("f8", se, 1.5);
        se.setOpenness(0, 255, p);
        assertFalse(se.isEmpty());
        int slot = 0;
        while (se.getItem(slot).isEmpty()) slot++;
        ItemStack want = se.getItem(slot).copy();
        aim(p, se, slot);
        assertTrue(LootKeyInteractionService.tryOpen(p)); // reaches ContentsService.lootKey
        assertEquals(want.getCount(), p.getInventory().countItem(want.getItem()));
        assertTrue(se.getItem(slot).isEmpty());
        assertTrue(IlBridge.tryOpen(p)); // the key is handed on to Immersive Loot
    }

    @Test
    void f7CitiesWaterAnswersAndTakesUsesOnTheServerThreadOnly() throws Exception {
        var se = cabinet(2);
        WaterSupplyService.SUPPLIED.add(se.getBlockPos().asLong());
        assertTrue(CitiesWater.available());
        assertEquals("clean", CitiesWater.answer(level, se.getBlockPos()));
        assertEquals("none", CitiesWater.answer(level, se.getBlockPos().above()));
        CitiesWater.confirmUse(level, "200 64 0");
        assertEquals("use|200 64 0", WaterSupplyService.ACTIONS.getLast());
        CompletableFuture.runAsync(() -> {
            assertEquals("", CitiesWater.answer(level, se.getBlockPos()));
            CitiesWater.confirmUse(level, "off thread");
        }).get();
        CitiesWater.confirmUse(level, "");
        assertEquals(1, WaterSupplyService.ACTIONS.size());
    }
}
