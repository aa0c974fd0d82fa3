// Stand-in for the game's class net.minecraft.world.damagesource.DamageSources: only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Made by the level: {@code new DamageSources()}. */
public class DamageSources {
    private final DamageSource generic = new DamageSource(DamageTypes.GENERIC);
    private final DamageSource magic = new DamageSource(DamageTypes.MAGIC);
    private final DamageSource inFire = new DamageSource(DamageTypes.IN_FIRE);
    private final DamageSource lightningBolt = new DamageSource(DamageTypes.LIGHTNING_BOLT);
    private final DamageSource cactus = new DamageSource(DamageTypes.CACTUS);
    private final DamageSource wither = new DamageSource(DamageTypes.WITHER);
    private final DamageSource starve = new DamageSource(DamageTypes.STARVE);

    public DamageSources() {
    }

    public DamageSource generic() {
        return generic;
    }

    public DamageSource magic() {
        return magic;
    }

    public DamageSource inFire() {
        return inFire;
    }

    public DamageSource lightningBolt() {
        return lightningBolt;
    }

    public DamageSource cactus() {
        return cactus;
    }

    /** Host: the wither effect's and hunger's damage. */
    public DamageSource wither() {
        return wither;
    }

    public DamageSource starve() {
        return starve;
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource(DamageTypes.MOB_ATTACK, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return new DamageSource(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource(causing != null && direct != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
