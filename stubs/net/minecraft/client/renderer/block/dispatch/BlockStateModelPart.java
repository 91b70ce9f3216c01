// Stand-in for Minecraft's BlockStateModelPart (host): a baked model part, known by the model it came from.
package net.minecraft.client.renderer.block.dispatch;

import net.minecraft.resources.Identifier;

public record BlockStateModelPart(Identifier model) {}
