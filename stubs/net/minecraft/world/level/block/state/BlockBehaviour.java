// Stand-in for Minecraft's BlockBehaviour (host): only the block properties holder.
package net.minecraft.world.level.block.state;

public final class BlockBehaviour {
    private BlockBehaviour() {}

    public static final class Properties {
        private Properties() {}

        public static Properties of() { return new Properties(); }
    }
}
