/*
 * Client side: the compartment contents last received per block position and part, for decor and
 * ruins alike. An empty list drops the entry.
 */
package de.ixvenia.dtcdecor.furniture;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** Received compartment contents on the client. */
public final class ContentsCache {
    private record Key(long pos, int part) {}

    /** Filled from the network handler, read by the client: a concurrent map. */
    private static final Map<Key, List<ItemStack>> CONTENTS = new ConcurrentHashMap<>();

    private ContentsCache() {}

    /** Stores the stacks shown in a part; an empty list forgets it. */
    public static void put(BlockPos pos, int part, List<ItemStack> stacks) {
        Key k = new Key(pos.asLong(), part);
        if (stacks.isEmpty()) CONTENTS.remove(k);
        else CONTENTS.put(k, List.copyOf(stacks));
    }

    /** The stacks shown in a part, or null. */
    public static @Nullable List<ItemStack> get(BlockPos pos, int part) {
        return CONTENTS.get(new Key(pos.asLong(), part));
    }
}
