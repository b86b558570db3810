// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity): health, damage and death (firing Fabric's
// events), effects, air, equipment, and walking by travel(input) turned by the yaw.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
    public static final int MAX_AIR = 300;

    /** Movement input: strafe, up, forward. */
    public float xxa, zza;
    private float speed;
    private float health;
    private float yBodyRot, yHeadRot;
    private int airSupply = MAX_AIR;
    protected boolean jumping;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    // ---- stats ----

    public double getAttributeValue(Holder<Attribute> attribute) { return getType().getAttributeValue(attribute); }
    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float h) { health = Mth.clamp(h, 0f, getMaxHealth()); }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    public void setSpeed(float speed) { this.speed = speed; }
    public void setZza(float zza) { this.zza = zza; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }
    public void setYHeadRot(float rot) { yHeadRot = rot; }
    public void setYBodyRot(float rot) { yBodyRot = rot; }
    /**
     * Steps up a whole block in this stub, where the game's default step height for living
     * entities is 0.6.
     */
    @Override protected float maxUpStep() { return 1.0f; }

    // ---- effects and equipment ----

    public boolean addEffect(MobEffectInstance effect) {
        // This replaces any running instance of the same effect and always returns true, while the
        // game merges it with a running instance and can refuse the effect.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    // ---- damage and death ----

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // There is no armour reduction or invulnerability window after a hit here, unlike the
        // game.
        if (!isAlive()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        setHealth(health - amount);
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        // This removes the entity at once with no loot drop, where the game drops loot and plays a
        // death animation first.
        discard();
    }

    @Override
    protected void addAdditionalSaveData(Map<String, Object> m) {
        m.put("health", (double) health);
    }

    @Override
    protected void readAdditionalSaveData(Map<String, Object> m) {
        if (m.containsKey("health")) health = (float) num(m.get("health"));
    }

    // ---- ticking ----

    @Override
    protected void tickMotion() {
        activeEffects.values().removeIf(e -> !e.tick());
        if (level() instanceof ServerLevel sl) tickAir(sl);
        if (isAlive()) aiStep();
    }

    /** Air runs out with the eyes in water (not with water breathing): 2 damage each second at zero. */
    private void tickAir(ServerLevel level) {
        if (isUnderWater() && !hasEffect(MobEffects.WATER_BREATHING)) {
            if (--airSupply <= -20) {
                airSupply = 0;
                hurtServer(level, damageSources().drown(), 2f);
            }
        } else {
            airSupply = Math.min(airSupply + 4, MAX_AIR);
        }
    }

    public void aiStep() {
        if (level() instanceof ServerLevel sl) serverAiStep(sl);
        if (isPassenger()) return;
        if (jumping && onGround) setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
        travel(new Vec3(xxa, 0, zza));
    }

    protected void serverAiStep(ServerLevel level) {}

    /**
     * Walks by the input (x = strafe, z = forward) turned by yRot, times getSpeed() blocks a tick; falls with
     * gravity, steps up one block, floats up in water.
     */
    public void travel(Vec3 input) {
        if (input.lengthSqr() > 1) input = input.normalize();
        double rad = Math.toRadians(getYRot()), sin = Math.sin(rad), cos = Math.cos(rad);
        double dx = (input.x * cos - input.z * sin) * speed;
        double dz = (input.z * cos + input.x * sin) * speed;
        double vy = getDeltaMovement().y;
        if (isInWater()) {
            vy = vy * 0.8 + (isUnderWater() ? 0.04 : -0.02);
            move(new Vec3(dx * 0.5, vy, dz * 0.5));
        } else {
            move(new Vec3(dx, vy, dz));
            if (verticalCollision) vy = 0;
            if (!isNoGravity()) vy = (vy - 0.08) * 0.98;
        }
        setDeltaMovement(0, vy, 0);
    }
}
