// Stand-in for the Hytale server API: the settings of an explosion, filled by subclasses.
package com.hypixel.hytale.server.core.entity;

public class ExplosionConfig {
    protected boolean damageBlocks;
    protected boolean damageEntities;
    protected int blockDamageRadius;
    protected float blockDamageFalloff;
    protected float entityDamageRadius;
    protected float entityDamage;
    protected float entityDamageFalloff;
    protected float blockDropChance;
}
