// Stand-in for Minecraft's LootContextParams (net.minecraft.world.level.storage.loot.parameters).
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final LootContextParam<Entity> THIS_ENTITY = param("this_entity");
    public static final LootContextParam<Vec3> ORIGIN = param("origin");
    public static final LootContextParam<DamageSource> DAMAGE_SOURCE = param("damage_source");
    public static final LootContextParam<Entity> ATTACKING_ENTITY = param("attacking_entity");
    public static final LootContextParam<Player> LAST_DAMAGE_PLAYER = param("last_damage_player");

    private LootContextParams() {}

    private static <T> LootContextParam<T> param(String name) {
        return new LootContextParam<>(Identifier.withDefaultNamespace(name));
    }
}
