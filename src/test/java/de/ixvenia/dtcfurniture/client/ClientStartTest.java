/*
 * Runs the furniture client wiring against a single client start shared by every test. F1 checks
 * the seat and storage renderers, the water tank tint, door animation and sound, and that a logout
 * clears the contents cache, the power links and the reported openness. F2 checks that every
 * catalog part model resolves and that unknown or null ids resolve to null. F5 checks the contents
 * cache, the renderer's extracted state and submissions, aiming and right-click taking, and a door
 * opened before the player arrived. The fixture player, level and event bus carry over between
 * tests, so F5 moves the player back at its end.
 */
package de.ixvenia.dtcfurniture.client;

import static org.junit.jupiter.api.Assertions.*;

import de.ixvenia.dtcfurniture.api.power.PowerClientNodes;
import de.ixvenia.dtcfurniture.block.FurnitureProps;
import de.ixvenia.dtcfurniture.catalog.Catalog;
import de.ixvenia.dtcfurniture.catalog.PartSpec;
import de.ixvenia.dtcfurniture.registry.ModRegistry;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** F1, F2, F5 through the client start (without b7_physik). */
class ClientStartTest {

    /**
     * JUnit runs this once before all tests, so the renderers and listeners are registered a
     * single time for the whole class.
     */
    @BeforeAll
    static void start() { ClientFixture.start(); }

    @Test
    void f1ClientWiring() {
        assertTrue(EntityRenderers.PROVIDERS.containsKey(ModRegistry.SEAT.get()));
        // Only "storage" has a block-entity type; the tank and the fan have none, so one renderer.
        assertEquals(java.util.Set.of(ModRegistry.type("storage")), BlockEntityRenderers.PROVIDERS.keySet());
        // The tank is tinted by its DIRTY property: the clean state gives 0xFF6A8C8E and the dirty
        // state gives 0xFF6E5A36.
        var tank = ModRegistry.BLOCK_MAP.get("water_tank").get().defaultBlockState();
        var colors = Minecraft.getInstance().getBlockColors();
        assertEquals(0xFF6A8C8E, colors.getColor(tank, 0));
        assertEquals(0xFF6E5A36, colors.getColor(tank.setValue(FurnitureProps.DIRTY, true), 0));
        // A cabinet has no tint entry, so the block colors return -1.
        assertEquals(-1, colors.getColor(ModRegistry.BLOCK_MAP.get("cabinet").get().defaultBlockState(), 0));
        assertNull(GrabVr.hands, "no b7_physik, no VR grab");

        var level = ClientFixture.server.overworld();
        var se = ClientFixture.cabinet(new BlockPos(10, 64, 10), new ItemStack(Items.BREAD, 2));
        // The fixture cabinet starts with part 0 drawn fully open (1f). Setting openness 0 makes
        // it animate shut over frames rather than jump.
        assertEquals(1f, se.visual[0]);
        se.setOpenness(0, 0, ClientFixture.player);
        ClientFixture.frames(1);
        // The sound count is recorded before the tick, so the first sound the tick adds is at
        // index before.
        int before = level.sounds.size();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(SoundEvents.WOODEN_DOOR_OPEN, level.sounds.get(before), "a moving door sounds");
        // Twenty frames are enough for the door to reach 0, after which no opening is still listed
        // as moving.
        ClientFixture.frames(20);
        assertEquals(0f, se.visual[0]);
        assertTrue(ClientOpenings.moving().isEmpty());

        // A power link and a second filled cabinet give the logout something to clear in both
        // caches.
        PowerClientNodes.link(new BlockPos(0, 64, 0), new BlockPos(1, 64, 0));
        ClientFixture.cabinet(new BlockPos(10, 64, 12), new ItemStack(Items.APPLE));
        assertTrue(ContentsClient.cacheSize() > 0);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertEquals(0, ContentsClient.cacheSize());
        assertTrue(PowerClientNodes.links().isEmpty());
        // Openness 255 is reported and then dropped by a logout, so after one frame the part is
        // drawn at 0 instead of opening.
        se.setOpenness(0, 255, ClientFixture.player);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        ClientFixture.frames(1);
        assertEquals(0f, se.visual[0], "logout forgets the reported openness");
    }

    @Test
    void f2PartModels() {
        // Every part of every catalog block must resolve to a model that carries the same id back.
        for (var s : Catalog.get().blocks)
            for (PartSpec p : s.parts) assertEquals(p.model(), PartModels.get(p.model()).model());
        var hinge = Catalog.get().byId("cabinet").partsByHinge.get("right").get(0).model();
        assertNotNull(PartModels.get(hinge));
        assertNotNull(PartModels.get(Identifier.parse("b7_furniture:part/fan_blades")));
        assertNull(PartModels.get(Identifier.parse("b7_furniture:part/none")));
        assertNull(PartModels.get(null));
    }

    @Test
    void f5ContentsOnTheClient() {
        var se = ClientFixture.cabinet(new BlockPos(0, 64, 4), new ItemStack(Items.APPLE, 3));
        assertEquals(3, ContentsClient.stacks(se.getBlockPos(), 0).get(0).getCount());

        // The storage block entity's renderer is cast to FurnitureRenderer to reach its
        // render-state methods. The cast is unchecked because the dispatcher returns wildcard
        // types.
        BlockEntityRenderer<?, ?> r = Minecraft.getInstance().getBlockEntityRenderDispatcher().getRenderer(se);
        @SuppressWarnings("unchecked")
        var fr = (FurnitureRenderer<de.ixvenia.dtcfurniture.blockentity.StorageBlockEntity>) r;
        var state = fr.createRenderState();
        fr.extractRenderState(se, state, 0f);
        // The cabinet holds one stack and has one part, so extraction yields one item state and
        // one part state.
        assertEquals(1, state.itemStates.size());
        assertEquals(1, state.parts.size());
        var out = new SubmitNodeCollector();
        fr.submit(state, new PoseStack(), out);
        assertInstanceOf(BlockStateModelPart.class, out.submitted.get(0).what());
        // The part's block model is submitted first. The two submissions match one part plus one
        // item state.
        assertEquals(2, out.submitted.size());

        // The eye is placed 1.5 from the shown apple and looks at it, and the client tick then
        // records that aim.
        ClientFixture.lookAt(ClientFixture.itemCenter(se), 1.5);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        assertEquals(se.getBlockPos(), ContentsClient.aim().pos());
        // Button 1 with action 1 is a right-button press in GLFW terms.
        var click = new InputEvent.MouseButton.Pre(1, 1);
        NeoForge.EVENT_BUS.post(click);
        // The press is canceled so the game's own use action does not also run, and the apples are
        // taken from slot 0 into the inventory.
        assertTrue(click.isCanceled());
        assertEquals(3, ClientFixture.player.getInventory().countItem(Items.APPLE));
        assertTrue(se.getItem(0).isEmpty());

        // F3: a door Bob opened before this client's player came near is drawn open once the chunk is sent.
        var late = ClientFixture.place(new BlockPos(300, 64, 300), new ItemStack(Items.BREAD, 2));
        // Bob joins and opens the door before this client's player is near, so this client has to
        // learn the openness later, from the chunk.
        late.setOpenness(0, 255, ClientFixture.server.getPlayerList().join("Bob", 300.5, 64, 297));
        ClientFixture.player.setPos(300.5, 64, 297);
        ClientFixture.server.overworld().sendChunks(ClientFixture.player);
        // Server ticks deliver the chunk and its sync, and the frames then animate the door to
        // fully open.
        for (int i = 0; i < 10; i++) ClientFixture.server.tickServer();
        ClientFixture.frames(20);
        assertEquals(1f, late.visual[0]);
        var lateState = fr.createRenderState();
        fr.extractRenderState(late, lateState, 0f);
        assertEquals(1, lateState.itemStates.size());
        ClientFixture.player.setPos(0.5, 64, 0.5); // back near the other tests' cabinets
    }
}
