package com.example.mobtalk.mixin;

import com.example.mobtalk.Steering;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Lets the rider of a mob drive it: the mob's movement input comes from {@link Steering}. */
@Mixin(LivingEntity.class)
public abstract class SteeringMixin {
    /**
     * This replaces travel's movement argument on entry, before any movement uses it; entities
     * that are not mobs keep their own input.
     */
    @ModifyVariable(method = "travel", at = @At("HEAD"), argsOnly = true)
    private Vec3 mobtalk$steer(Vec3 input) {
        return (Object) this instanceof Mob mob ? Steering.apply(mob, input) : input;
    }
}
