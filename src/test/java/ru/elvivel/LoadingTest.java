/*
 * Checks that the mod's registrations and resources agree after loading. One test requires every
 * deferred entry to be bound to the very object the built-in registry holds and the creative tab
 * to keep a fixed order; another requires particle definitions and sound entries; the last
 * requires every translation key used by the code to resolve to text.
 */
package ru.elvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;

import ru.elvivel.client.ReloadClient;
import ru.elvivel.client.pda.PdaClient;
import ru.elvivel.entity.Caliber;
import ru.elvivel.entity.Weapon;
import ru.elvivel.item.Artifact;
import ru.elvivel.poi.ZoneBlocks;

class LoadingTest {

    @Test
    void everyQueuedEntryIsRegisteredAndTheTabKeepsItsOrder() {
        // Each test builds the IntegratedServer first; every register, tab and resource lookup
        // comes after it.
        new IntegratedServer(1L);
        List<DeferredRegister<?>> registers = DeferredRegister.attached(ModLoader.get().modBus);
        // ElviVel's nine registers and ModEntities' one; ZoneSounds and ZoneBlocks queue into ElviVel's.
        assertEquals(10, registers.size());
        for (DeferredRegister<?> r : registers)
            for (var h : r.getEntries()) {
                assertTrue(h.isBound(), h.getId().toString());
                // Identity, not equality: the holder must resolve to the same instance the
                // registry stores under its id.
                assertSame(h.get(), BuiltInRegistries.byKey(r.getRegistryKey()).get(h.getId()));
            }

        List<Item> tab = ElviVel.TAB.get().buildContents().stream().map(ItemStack::getItem).toList();
        // A size mismatch means buildContents added or dropped entries compared with TAB_ITEMS.
        assertEquals(ElviVel.TAB_ITEMS.size(), tab.size());
        // The tab is walked from slot 0: weapons in enum order, one ammo per caliber, then
        // grenade, bolt and detector; with 3 weapons and 2 calibers the detector sits at index 7.
        int at = 0;
        for (Weapon w : Weapon.values()) assertSame(ElviVel.gun(w), tab.get(at++));
        for (Caliber c : Caliber.values()) assertSame(ElviVel.AMMO.get(c).get(), tab.get(at++));
        assertSame(ElviVel.GRENADE.get(), tab.get(at++));
        assertSame(ElviVel.BOLT.get(), tab.get(at++));
        assertSame(ElviVel.DETECTOR.get(), tab.get(at));
        // Later entries are checked only by adjacency: money directly follows the energy drink,
        // and the Electra block directly follows money.
        assertSame(ElviVel.MONEY.get(), tab.get(tab.indexOf(ElviVel.ENERGY_DRINK.get()) + 1));
        assertSame(ElviVel.block(ru.elvivel.anomaly.AnomalyType.ELECTRA).asItem(), tab.get(tab.indexOf(ElviVel.MONEY.get()) + 1));
        // The artifacts close ElviVel's part of the tab; ZoneBlocks appends its blocks after them.
        var lastSource = ElviVel.ARTIFACTS.get(Artifact.values()[Artifact.values().length - 1].source);
        // The last artifact is the final holder in the list for the source of the last Artifact
        // constant.
        int lastArtifact = tab.indexOf(lastSource.get(lastSource.size() - 1).get());
        // With 100 tab entries and 40 zone blocks, the last artifact must sit at index 59, leaving
        // slots 60..99 to the zone blocks.
        assertEquals(tab.size() - ZoneBlocks.ALL.size(), lastArtifact + 1);
        assertSame(ZoneBlocks.ALL.get("barbed_wire").get().asItem(), tab.get(tab.size() - 1));
    }

    @Test
    void everySpriteSetParticleHasItsDefinitionAndEverySoundItsEntry() throws IOException {
        new IntegratedServer(1L);
        ResourceManager assets = Minecraft.getInstance().getResourceManager();
        // Only particle types registered with a sprite set need particles/<path>.json in their own
        // namespace.
        for (var type : ModLoader.get().particleProviders.spriteSets.keySet()) {
            ResourceLocation id = BuiltInRegistries.byKey(Registries.PARTICLE_TYPE).getKey(type);
            assertTrue(assets.getResource(ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                    "particles/" + id.getPath() + ".json")).isPresent(), id.toString());
        }
        String sounds;
        // sounds.json is read as plain text; each sound's path must appear as a quoted key
        // followed by a colon.
        try (InputStream in = assets.getResource(ResourceLocation.fromNamespaceAndPath(ElviVel.MODID, "sounds.json")).orElseThrow().open()) {
            sounds = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (var h : ElviVel.SOUNDS.getEntries())
            assertTrue(sounds.contains("\"" + h.getId().getPath() + "\":"), h.getId().toString());
    }

    @Test
    void theLanguageFileNamesEveryKeyOfTheCodeAndEveryRegisteredThing() {
        IntegratedServer game = new IntegratedServer(1L);
        // Key mappings are not registry entries, so their names and category are listed by hand.
        List<String> keys = new ArrayList<>(List.of(PdaClient.KEY.getName(), PdaClient.KEY.getCategory(), ReloadClient.KEY.getName()));
        // Maps a register's path to its translation prefix; registers of any other kind add no
        // keys, so block elvivel:x becomes block.elvivel.x.
        Map<String, String> kinds = Map.of("block", "block", "entity_type", "entity", "mob_effect", "effect");
        for (DeferredRegister<?> r : DeferredRegister.attached(ModLoader.get().modBus)) {
            String kind = kinds.get(r.getRegistryKey().location().getPath());
            if (kind != null) for (var h : r.getEntries()) keys.add(kind + "." + h.getId().toString().replace(':', '.'));
        }
        // Biome keys come from the built-in biome registry, filtered to the mod's namespace.
        for (ResourceLocation biome : BuiltInRegistries.byKey(Registries.BIOME).keySet())
            if (biome.getNamespace().equals(ElviVel.MODID)) keys.add("biome." + biome.toString().replace(':', '.'));
        // Component.translatable falls back to the key itself when no translation exists, so
        // equality marks a missing entry.
        for (String key : keys) assertNotEquals(key, Component.translatable(key).getString());

        // The tab title and every item's name and tooltip lines read as text, with no key left bare.
        List<String> shown = new ArrayList<>(List.of(ElviVel.TAB.get().getDisplayName().getString()));
        for (var h : ElviVel.ITEMS.getEntries())
            for (Component line : new ItemStack(h.get()).getTooltipLines(Item.TooltipContext.EMPTY, game.player, TooltipFlag.NORMAL))
                shown.add(line.getString());
        // A shown line that still contains the mod id is taken as a key left untranslated.
        for (String line : shown) assertFalse(line.contains(ElviVel.MODID), line);
    }
}
