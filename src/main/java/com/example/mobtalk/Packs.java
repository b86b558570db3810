/*
 * Every 80 game ticks, each player gets checked for live monsters within 24 blocks that target
 * that player and are not paused. With three or more, the one with the smallest UUID becomes
 * commander. The commander's health and the pack size pick one of three orders, which moves or
 * retargets the pack. The order goes to the player as red chat text and may also be shown over the
 * commander as its name. Shared state lives in each mob's MobMind from MindManager: the commander
 * flag, the dimension and bubbleUntil.
 */
package com.example.mobtalk;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.Vec3;

/**
 * Pack director: when three or more hostiles near a player target them, the one
 * with the lowest UUID becomes the commander. It announces an order to the player
 * and the pack follows it: retreat when the commander is badly hurt, flank for
 * larger packs, otherwise focus fire on the player.
 */
final class Packs {

    static void tick(ServerLevel level) {
        // Keyed on this level's game time, so every player in the level is handled on the same
        // tick.
        if (level.getGameTime() % 80 != 0) return;
        long now = level.getGameTime();
        for (ServerPlayer p : level.players()) {
            List<Mob> group = new ArrayList<>(level.getEntitiesOfClass(Mob.class,
                    p.getBoundingBox().inflate(24),
                    h -> h.isAlive() && h.getType().getCategory() == MobCategory.MONSTER
                            && h.getTarget() == p && !MindManager.get(h).paused(now)));
            if (group.size() < 3) continue;
            // UUID.compareTo gives a stable order, so the same mob stays commander while the group
            // is unchanged.
            group.sort(Comparator.comparing(Entity::getUUID));
            Mob cmd = group.get(0);
            MobMind cm = MindManager.get(cmd);
            cm.commander = true;
            cm.dim = level.dimension().identifier();

            String order;
            // Below 30 % of max health the pack retreats: a 20-health commander at 5 triggers it,
            // but at 6 it does not, since 6 < 6 is false.
            if (cmd.getHealth() < cmd.getMaxHealth() * 0.3f) {
                order = "RETREAT! Fall back and regroup!";
                for (Mob h : group) {
                    // Each member, commander included, heads for a point 14 blocks beyond itself
                    // along the line from the player through it.
                    Vec3 away = h.position().subtract(p.position()).normalize().scale(14).add(h.position());
                    h.getNavigation().moveTo(away.x, away.y, away.z, 1.1);
                }
            } else if (group.size() >= 5 && level.getRandom().nextBoolean()) {
                order = "FLANK! Left and right, surround them!";
                // Starts at 1, so the commander gets no flank move; even indices swing to one side
                // and odd indices to the other.
                for (int i = 1; i < group.size(); i++) {
                    Mob h = group.get(i);
                    Vec3 from = h.position().subtract(p.position());
                    Vec3 perp = new Vec3(-from.z, 0, from.x).normalize().scale(8 * (i % 2 == 0 ? 1 : -1));
                    // Example: a mob 10 blocks east on level ground gives from=(10,0,0) and
                    // perp=(0,0,±8), so it aims 6 east and 8 north or south of the player.
                    Vec3 dest = p.position().add(from.normalize().scale(6)).add(perp);
                    h.getNavigation().moveTo(dest.x, dest.y, dest.z, 1.1);
                }
            } else {
                order = "FOCUS FIRE on " + p.getName().getString() + "!";
                for (Mob h : group) h.setTarget(p);
            }
            // Once bubbleUntil is above zero, the mob's name may still hold an old order, so the
            // type description is used instead.
            p.sendSystemMessage(Component.literal("[Commander "
                    + (cm.bubbleUntil > 0 ? cmd.getType().getDescription() : cmd.getName()).getString() + "] " + order)
                    .withStyle(ChatFormatting.RED), false);
            // Only unnamed mobs get the order as a visible name, so names already set are kept;
            // setting bubbleUntil here is what switches the chat prefix above to the type
            // description.
            if (cmd.getCustomName() == null) {
                cmd.setCustomName(Component.literal(order).withStyle(ChatFormatting.RED));
                cmd.setCustomNameVisible(true);
                cm.bubbleUntil = now + 80;
            }
        }
    }
}
