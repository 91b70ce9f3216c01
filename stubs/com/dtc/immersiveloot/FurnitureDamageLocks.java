// Stand-in for Immersive Loot's FurnitureDamageLocks (b7_loot): blocks locked until unlocked per position.
package com.dtc.immersiveloot;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class FurnitureDamageLocks {
    private FurnitureDamageLocks() {}

    /** Block ids under the damage lock. */
    public static final Set<String> LOCKED = new HashSet<>();
    /** Positions (as long) unlocked by a player. */
    public static final Set<Long> UNLOCKED = new HashSet<>();

    public static boolean isDamageLockedBlock(String blockId) { return LOCKED.contains(blockId); }

    public static boolean unlocked(ServerLevel level, BlockPos pos) { return UNLOCKED.contains(pos.asLong()); }
}
