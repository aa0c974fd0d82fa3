/*
 * Checks the mod's entity, block-entity and particle rendering. Each test spawns things into a
 * seeded integrated server, renders one client frame, and reads the per-render-type vertex counts
 * from mc.frameBuffers. Every test builds its own server but shares the single Minecraft instance.
 * Tests that swap client state (stderr, the resource manager, the particle list) therefore restore
 * or clear it themselves. Mutant counts are looked up with render types rebuilt from texture
 * paths, so a lookup only matches when triangles builds an equal RenderType from the same path the
 * renderer uses.
 */
package ru.elvivel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

import ru.elvivel.ElviVel;
import ru.elvivel.anomaly.AnomalyBlockEntity;
import ru.elvivel.anomaly.AnomalyType;
import ru.elvivel.client.entity.ZoneLayers;
import ru.elvivel.client.entity.mesh.MutantRenderTypes;
import ru.elvivel.client.entity.mesh.SkinnedRenderer;
import ru.elvivel.entity.Faction;
import ru.elvivel.entity.ModEntities;
import ru.elvivel.entity.StalkerNpc;

class EntityRenderersTest {
    /**
     * Seven mutant names. A name's index also sets that mutant's x offset when the first test
     * spawns it.
     */
    private static final List<String> MUTANTS =
            List.of("blind_dog", "pseudodog", "flesh", "boar", "snork", "bloodsucker", "controller");

    /**
     * One client shared by all tests in the class. Whatever a test changes on it stays visible to
     * later tests unless it is put back.
     */
    private static final Minecraft mc = Minecraft.getInstance();

    /**
     * Creates the mob in the player's server level at height 64 with zero yaw and pitch, then adds
     * it to the world. The live entity is returned so tests can inspect or change it. T is
     * inferred from the EntityType passed in, so no cast is needed at the call site.
     */
    private static <T extends Mob> T spawn(IntegratedServer game, EntityType<T> type, double x, double z) {
        ServerLevel level = game.player.serverLevel();
        T mob = type.create(level);
        mob.moveTo(x, 64, z, 0, 0);
        level.addFreshEntity(mob);
        return mob;
    }

    /**
     * Maps a name to its registered entity type. Any unmatched name, including a misspelt one,
     * falls through to the controller type.
     */
    private static EntityType<? extends Mob> mutant(String name) {
        return switch (name) {
            case "blind_dog" -> ModEntities.BLIND_DOG.get();
            case "pseudodog" -> ModEntities.PSEUDODOG.get();
            case "flesh" -> ModEntities.FLESH.get();
            case "boar" -> ModEntities.BOAR.get();
            case "snork" -> ModEntities.SNORK.get();
            case "bloodsucker" -> ModEntities.BLOODSUCKER.get();
            default -> ModEntities.CONTROLLER.get();
        };
    }

    /**
     * Builds the triangle render type for the texture elvivel:textures/entity/mutant/<name>.png. A
     * fresh instance is made on each call, so the count maps must compare types by equality for
     * these lookups to hit.
     */
    private static RenderType triangles(String name) {
        return MutantRenderTypes.triangles(ResourceLocation.fromNamespaceAndPath("elvivel",
                "textures/entity/mutant/" + name + ".png"));
    }

    @Test
    void everyMutantReadsItsBlankMeshAndEmitsThroughTheTriangleType() {
        IntegratedServer game = new IntegratedServer(6L);
        // Each of the three quadruped layers must bake a root that has a body, a head and all four
        // legs.
        for (ModelLayerLocation layer : List.of(ZoneLayers.DOG, ZoneLayers.FLESH, ZoneLayers.BOAR)) {
            ModelPart root = new EntityRendererProvider.Context().bakeLayer(layer);
            for (String part : List.of("body", "head", "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg"))
                assertTrue(root.hasChild(part), layer + " " + part);
        }
        // Mutant i spawns at x 2.5 + i (2.5, 3.5 … 8.5), all at z 4.5, so no two share a block.
        for (int i = 0; i < MUTANTS.size(); i++) {
            EntityType<? extends Mob> type = mutant(MUTANTS.get(i));
            // The dispatcher must hold the skinned mesh renderer for every mutant type.
            assertInstanceOf(SkinnedRenderer.class, mc.getEntityRenderDispatcher().renderers.get(type));
            spawn(game, type, 2.5 + i, 4.5);
        }

        // stderr is redirected for the frame, so any logged error or stack trace makes the
        // assertion below fail. The finally block puts the real stream back even if rendering
        // throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            mc.renderFrame();
        } finally {
            System.setErr(err);
        }
        assertEquals("", log.toString());
        // A placeholder mesh holds no triangles: its type is asked for (the mesh loaded) and gets nothing.
        for (String name : MUTANTS) {
            // containsKey and a zero count are separate checks: the first shows the type was
            // requested, the second that nothing was drawn into it.
            assertTrue(mc.frameBuffers.counts().containsKey(triangles(name)), name);
            assertEquals(0, mc.frameBuffers.vertices(triangles(name)), name);
        }
    }

    /** A .szk mesh: one triangle on one bone, with a one-frame identity "idle" clip. */
    private static byte[] triangleMesh() {
        // 512 bytes is only an upper bound. Little-endian order applies to every put that follows.
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x4B535A53).putInt(1).putInt(3).putInt(3).putInt(1).putInt(1);
        for (float f : new float[] {0, 0, 0, 1, 1, 1}) b.putFloat(f);
        for (float f : new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0}) b.putFloat(f);
        for (int i = 0; i < 3; i++) b.putFloat(0).putFloat(0).putFloat(1);
        for (int i = 0; i < 6; i++) b.putFloat(0.5f);
        for (int i = 0; i < 12; i++) b.put((byte) 0);
        for (int i = 0; i < 3; i++) b.putFloat(1).putFloat(0).putFloat(0).putFloat(0);
        b.putInt(0).putInt(1).putInt(2);
        byte[] name = "idle".getBytes(StandardCharsets.UTF_8);
        // The clip name is written as a short length followed by its UTF-8 bytes.
        b.putShort((short) name.length).put(name).putShort((short) 1).putFloat(10f).put((byte) 1);
        for (float f : new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0}) b.putFloat(f);
        // position() after the last put is the mesh length. flip sets the limit there and rewinds,
        // so get copies exactly the written bytes.
        byte[] out = new byte[b.position()];
        b.flip().get(out);
        return out;
    }

    @Test
    void aMeshWithATriangleEmitsItsThreeCornersAndABrokenMeshDrawsNothing() {
        IntegratedServer game = new IntegratedServer(6L);
        spawn(game, ModEntities.FLESH.get(), 2.5, 4.5);
        spawn(game, ModEntities.BOAR.get(), 4.5, 4.5);
        // The real manager is kept both as the fallback inside the lambda and for restoring in
        // finally.
        ResourceManager classpath = mc.resourceManager;
        byte[] triangle = triangleMesh();
        // Only two paths are overridden: flesh gets the one-triangle mesh, boar gets bytes that
        // are not a mesh. A new stream is opened on each read, so the resource can be read more
        // than once.
        mc.resourceManager = id -> switch (id.getPath()) {
            case "meshes/flesh.szk" -> Optional.of(() -> new ByteArrayInputStream(triangle));
            case "meshes/boar.szk" -> Optional.of(() -> new ByteArrayInputStream("not a mesh".getBytes()));
            default -> classpath.getResource(id);
        };
        try {
            // The mod's reload listener empties the mesh caches, so the new files are read.
            mc.reloadResources();
            mc.renderFrame();
            // Three vertices: the single flesh's triangle emits its three corners once.
            assertEquals(3, mc.frameBuffers.vertices(triangles("flesh")));
            // A mesh that fails to load never requests its type. The empty meshes in the first
            // test do request theirs and get zero.
            assertFalse(mc.frameBuffers.counts().containsKey(triangles("boar")));
        } finally {
            // Restoring and reloading again clears the caches of these test meshes, so later tests
            // read the real files.
            mc.resourceManager = classpath;
            mc.reloadResources();
        }
    }

    @Test
    void stalkersWearTheirFactionSkinAndTurnTranslucentWhenInvisible() {
        IntegratedServer game = new IntegratedServer(6L);
        StalkerNpc npc = spawn(game, ModEntities.NPC.get(Faction.DUTY).get(), 3.5, 4.5);
        // The loadout must be set first, because skin() feeds the texture path built next.
        npc.initLoadout();
        ResourceLocation skin = ResourceLocation.fromNamespaceAndPath("elvivel",
                "textures/entity/npc/" + Faction.DUTY.id + "_" + npc.skin() + ".png");

        mc.renderFrame();
        assertTrue(mc.renderedEntities.contains(npc));
        assertTrue(mc.frameBuffers.vertices(RenderType.entityCutoutNoCull(skin)) > 0);

        // Once invisible, the same skin moves from the cutout type into the translucent type.
        npc.setInvisible(true);
        mc.renderFrame();
        assertEquals(0, mc.frameBuffers.vertices(RenderType.entityCutoutNoCull(skin)));
        assertTrue(mc.frameBuffers.vertices(RenderType.entityTranslucent(skin)) > 0);
    }

    @Test
    void aBurnerDrawsItsFlameOnlyWhileItBurns() {
        IntegratedServer game = new IntegratedServer(6L);
        // no pack or patrol spawns onto the world's own burners (-58 ~ -40) and sets them burning too
        game.overworld().getGameRules().getRule(GameRules.RULE_DOMOBSPAWNING).set(false);
        // Creative and invulnerable so standing in the burner over many ticks cannot hurt or kill
        // the player.
        game.player.getAbilities().instabuild = true;
        game.player.getAbilities().invulnerable = true;
        BlockPos pos = new BlockPos(6, 64, 6);
        game.player.serverLevel().setBlock(pos, ElviVel.block(AnomalyType.BURNER).defaultBlockState(), 3);
        AnomalyBlockEntity burner = (AnomalyBlockEntity) game.player.serverLevel().getBlockEntity(pos);
        ResourceLocation fire = ResourceLocation.fromNamespaceAndPath("elvivel", "textures/entity/burner_fire.png");

        mc.renderFrame();
        assertTrue(mc.renderedBlockEntities.contains(burner));
        // Before anyone steps on it, the burner is idle and its fire texture gets no vertices.
        assertEquals(0, mc.frameBuffers.vertices(RenderType.eyes(fire)));

        game.player.moveTo(6.5, 64, 6.5);
        // Up to three ticks are allowed for the burn to reach the client; the loop stops as soon
        // as clientBurn is nonzero.
        for (int i = 0; i < 3 && burner.clientBurn == 0; i++) game.tick();
        assertTrue(burner.clientBurn > 0);
        mc.renderFrame();
        // Two side planes into the eyes type, the main plume into the emissive one; each plane is two-sided.
        assertEquals(16, mc.frameBuffers.vertices(RenderType.eyes(fire)));
        // At four vertices per face: two planes × two sides × 4 = 16 in the eyes type, and one
        // plume × two sides × 4 = 8 here.
        assertEquals(8, mc.frameBuffers.vertices(RenderType.entityTranslucentEmissive(fire)));

        // The player steps away so the burner is not set off again, and BURN_TICKS ticks let the
        // burn run down to zero.
        game.player.moveTo(12.5, 64, 12.5);
        for (int i = 0; i < AnomalyBlockEntity.BURN_TICKS; i++) game.tick();
        mc.renderFrame();
        assertEquals(0, burner.clientBurn);
        assertEquals(0, mc.frameBuffers.vertices(RenderType.eyes(fire)));
        assertEquals(0, mc.frameBuffers.vertices(RenderType.entityTranslucentEmissive(fire)));
    }

    @Test
    void aTracerIsDrawnAsAStreakOnlyOnceItHasFlownAndASparkAsAQuadAtOnce() {
        IntegratedServer game = new IntegratedServer(6L);
        // Particles left over from earlier tests are cleared, so the counts below come only from
        // this test.
        mc.level.particles.clear();
        mc.level.addParticle(ElviVel.P_TRACER.get(), true, 0.5, 70, 3.5, 0, 0, 2.0);
        mc.renderFrame();
        // A freshly added tracer draws nothing at all.
        assertEquals(Map.of(), mc.particleVertices);

        // After two ticks the tracer has moved and draws one quad, which is 4 vertices in the
        // translucent sheet.
        game.tick();
        game.tick();
        mc.renderFrame();
        assertEquals(Map.of(ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT, 4), mc.particleVertices);

        mc.level.addParticle(ElviVel.P_SPARK.get(), 0.5, 70, 3.5, 0, 0, 0);
        mc.renderFrame();
        // The spark draws in the same frame it is added: 4 tracer + 4 spark = 8.
        assertEquals(Map.of(ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT, 8), mc.particleVertices);
    }
}
