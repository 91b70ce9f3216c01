// Stand-in for Immersive Loot's LootKeyInteractionService (b7_loot): the loot key press.
package com.dtc.immersiveloot;

import com.dtc.immersiveloot.api.FurnitureContentsApi;

import net.minecraft.server.level.ServerPlayer;

public final class LootKeyInteractionService {
    private LootKeyInteractionService() {}

    /** Offers the key to the registered handlers; true if one consumed it. */
    public static boolean tryOpen(ServerPlayer player) {
        for (var h : FurnitureContentsApi.HANDLERS) if (h.test(player)) return true;
        return false;
    }
}
