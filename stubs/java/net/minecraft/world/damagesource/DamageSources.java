// Stand-in for Minecraft's DamageSources (net.minecraft.world.damagesource): a level's damage source factory.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DamageSources {
    private final DamageSource drown = new DamageSource("drown", null);

    /**
     * Ignores level; Minecraft reads its registries.
     */
    public DamageSources(Level level) {
    }

    public DamageSource drown() { return drown; }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
}
