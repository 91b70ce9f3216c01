// Stand-in for Minecraft's BlockBehaviour (host): only the block properties holder.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected BlockBehaviour() {}

    public static final class Properties {
        private Properties() {}

        public static Properties of() { return new Properties(); }
    }
}
