// Stand-in for DTC Cities' WaterSupplyService (b7_cities): supplied positions and a use log.
package com.dtc.cities.water;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class WaterSupplyService {
    private WaterSupplyService() {}

    /** Positions (as long) connected to a waterworks. */
    public static final Set<Long> SUPPLIED = new HashSet<>();
    /** Every action handed in, in order. */
    public static final List<String> ACTIONS = new ArrayList<>();

    public static String answer(ServerLevel level, BlockPos pos) {
        return SUPPLIED.contains(pos.asLong()) ? "clean" : "none";
    }

    public static String act(ServerLevel level, String action) {
        ACTIONS.add(action);
        return "ok";
    }
}
