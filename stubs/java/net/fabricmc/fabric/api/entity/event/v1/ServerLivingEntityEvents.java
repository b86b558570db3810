// Stand-in for Fabric API's ServerLivingEntityEvents (net.fabricmc.fabric.api.entity.event.v1).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {}

    /** Damage goes through only if every listener allows it (the first refusal stops the rest). */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(ls -> (entity, source, amount) -> {
        for (AllowDamage l : ls) if (!l.allowDamage(entity, source, amount)) return false;
        return true;
    });
    public static final Event<AfterDeath> AFTER_DEATH =
            new Event<>(ls -> (entity, source) -> ls.forEach(l -> l.afterDeath(entity, source)));

    @FunctionalInterface
    public interface AllowDamage { boolean allowDamage(LivingEntity entity, DamageSource source, float amount); }

    @FunctionalInterface
    public interface AfterDeath { void afterDeath(LivingEntity entity, DamageSource damageSource); }
}
