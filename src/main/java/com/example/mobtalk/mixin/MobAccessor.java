/*
 * Gives a Mixin-generated getter for the goalSelector field, applied to every Mob.
 */
package com.example.mobtalk.mixin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Mob.class)
public interface MobAccessor {
    @Accessor("goalSelector") GoalSelector mobtalk$goalSelector();
}
