// Stand-in for Minecraft's SoundEvents (host): the vanilla sounds the project plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent IRON_DOOR_CLOSE = new SoundEvent(Identifier.withDefaultNamespace("block.iron_door.close"));
    public static final SoundEvent WOODEN_DOOR_OPEN = new SoundEvent(Identifier.withDefaultNamespace("block.wooden_door.open"));
    public static final SoundEvent ITEM_PICKUP = new SoundEvent(Identifier.withDefaultNamespace("entity.item.pickup"));
}
