// Stand-in for NeoForge's InputEvent (host): mouse buttons and triggered interaction keys.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class MouseButton extends InputEvent {
        private final int button, action;

        protected MouseButton(int button, int action) { this.button = button; this.action = action; }

        /** GLFW button: 0 left, 1 right. */
        public int getButton() { return button; }

        /** GLFW action: 1 press, 0 release. */
        public int getAction() { return action; }

        public static class Pre extends MouseButton implements ICancellableEvent {
            public Pre(int button, int action) { super(button, action); }
        }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final boolean use;
        private final InteractionHand hand;
        private boolean swing = true;

        /**
         * Only use or attack can be expressed here; Minecraft's event also fires for pick block
         * and carries the key mapping.
         */
        public InteractionKeyMappingTriggered(boolean use, InteractionHand hand) { this.use = use; this.hand = hand; }

        public boolean isUseItem() { return use; }

        public InteractionHand getHand() { return hand; }

        public void setSwingHand(boolean swing) { this.swing = swing; }

        public boolean shouldSwingHand() { return swing; }
    }
}
