/*
 * Wires the mod into the server: it loads config and helpers, registers payload types, and answers
 * each client request by finding the mob with Net.find and acting on its mind from MindManager.
 * Requests set pausedUntil and dim on a mind. The per-level tick then reads these to lock goal
 * flags, clear player targets, steer travel and expire bubbles, and it only handles minds whose
 * dim matches that level. Damage and death events adjust minds and drop stashes. Minds are loaded
 * when the server starts, saved before world saves and on stopping, and cleared once it has
 * stopped.
 */
package com.example.mobtalk;

import com.example.mobtalk.mixin.MobAccessor;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobTalkMod implements ModInitializer {

    public static final String ID = "mobtalk";
    public static final Logger LOGGER = LoggerFactory.getLogger(ID);

    /**
     * Builds an identifier in this mod's namespace, e.g. id("x") gives mobtalk:x.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    @Override
    public void onInitialize() {
        // Config is read first, so range and ride values are set before any request arrives.
        MobTalkConfig.load();
        IntentParser.init();
        Stash.init();

        // Payload types.
        PayloadTypeRegistry.serverboundPlay().register(Payloads.Peek.TYPE, Payloads.Peek.CODEC);
        // Each payload type is registered here, ahead of the receivers below that use them.
        PayloadTypeRegistry.serverboundPlay().register(Payloads.OpenReq.TYPE, Payloads.OpenReq.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Payloads.TalkPing.TYPE, Payloads.TalkPing.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Payloads.Say.TYPE, Payloads.Say.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Payloads.Give.TYPE, Payloads.Give.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Payloads.AskBack.TYPE, Payloads.AskBack.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(Payloads.LootPick.TYPE, Payloads.LootPick.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Payloads.Info.TYPE, Payloads.Info.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Payloads.Open.TYPE, Payloads.Open.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Payloads.Reply.TYPE, Payloads.Reply.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Payloads.MobInv.TYPE, Payloads.MobInv.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Payloads.Route.TYPE, Payloads.Route.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(Payloads.LootMenu.TYPE, Payloads.LootMenu.CODEC);

        // Info peek: looked at it but didn't open it; send its mood and friendship.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.Peek.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            // Net.find gives null for a mob that is dead, not loaded or farther than range plus
            // 1.5 blocks, unless the player rides it. A peek at such a mob gets no reply.
            Mob mob = Net.find(player, payload.id());
            if (mob == null) return;
            ServerLevel level = player.level();
            MobMind m = MindManager.get(mob);
            // Recording the dimension is what lets tickLevel handle this mind, since its passes
            // skip minds whose dim doesn't match the level.
            m.dim = level.dimension().identifier();
            // The effective mood is rounded for the payload, e.g. 12.6 is sent as 13.
            int eff = (int) Math.round(Dialogue.effective(mob, m, level));
            ServerPlayNetworking.send(player,
                    new Payloads.Info(payload.id(), m.personality.ordinal(), eff, (int) Math.round(m.friendship)));
        });

        // Chat request: open the panel, pause, and send the greeting with the panel data.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.OpenReq.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            Mob mob = Net.find(player, payload.id());
            if (mob == null) return;
            ServerLevel level = player.level();
            MobMind m = MindManager.get(mob);
            m.dim = level.dimension().identifier();
            int eff = (int) Math.round(Dialogue.effective(mob, m, level));
            // Clearing the target and stopping navigation halts the mob at once, and the 200-tick
            // pause set next keeps tickLevel holding it.
            if (mob.getTarget() != null) mob.setTarget(null);
            mob.getNavigation().stop();
            m.pausedUntil = level.getGameTime() + 200; // ten seconds while you linger on the panel
            String greet = Voice.prefix(mob) + Voice.chat(m.personality, eff);
            ServerPlayNetworking.send(player,
                    new Payloads.Open(payload.id(), m.personality.ordinal(), eff,
                            (int) Math.round(m.friendship), greet));
            Stash.sync(player, mob);
        });

        // Talk ping: keep the mob paused a little longer.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.TalkPing.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            Mob mob = Net.find(player, payload.id());
            if (mob == null) return;
            ServerLevel level = player.level();
            MobMind m = MindManager.get(mob);
            m.dim = level.dimension().identifier();
            // Inside a noPauseUntil window a ping doesn't extend the pause, though a player target
            // is still cleared below. Otherwise the pause never shortens: with pausedUntil 1150
            // and game time 1000 it stays max(1150, 1060) = 1150.
            if (level.getGameTime() >= m.noPauseUntil) {
                m.pausedUntil = Math.max(m.pausedUntil, level.getGameTime() + 60);
            }
            if (mob.getTarget() instanceof Player) mob.setTarget(null);
        });

        // Send phrase to mob.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.Say.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            Mob mob = Net.find(player, payload.id());
            if (mob == null) { Net.notFound(player, payload.id()); return; }
            Dialogue.talk(player, mob, payload.text(), null);
        });

        // Offer an item (or the whole stack) for it to decide on.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.Give.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            Mob mob = Net.find(player, payload.id());
            if (mob == null) {
                LOGGER.info("Give ignored: mob {} not found or too far for {}", payload.id(), player.getName().getString());
                Net.notFound(player, payload.id()); return;
            }
            LOGGER.info("Give received: slot {} all={} mob {}", payload.slot(), payload.all(), mob.getName().getString());
            Dialogue.gift(player, mob, payload.slot(), payload.all());
        });

        // Ask for an item back.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.AskBack.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            Mob mob = Net.find(player, payload.id());
            if (mob == null) { Net.notFound(player, payload.id()); return; }
            Dialogue.askBack(player, mob, payload.slot());
        });

        // Grateful mob offering the player their loot gift.
        ServerPlayNetworking.registerGlobalReceiver(Payloads.LootPick.TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            Mob mob = Net.find(player, payload.id());
            if (mob == null) { Net.notFound(player, payload.id()); return; }
            ServerLevel level = player.level();
            MobMind m = MindManager.get(mob);
            // A pick is rejected when no picks remain, the offer has expired, or the index is out
            // of range (e.g. index 3 with three offers). It is answered with an empty menu and
            // zero picks.
            if (m.lootPicks <= 0 || level.getGameTime() > m.lootExpire
                    || payload.index() < 0 || payload.index() >= m.lootOffers.size()) {
                ServerPlayNetworking.send(player, new Payloads.LootMenu(mob.getId(), List.of(), 0));
                return;
            }
            ItemStack offer = m.lootOffers.get(payload.index());
            // The count returned by handOver is the number the message reports as given.
            int n = Actions.handOver(mob, player, level, offer, m);
            m.lootPicks--;
            // Each pick adds half a point of friendship, capped at 100.
            m.friendship = Math.min(100, m.friendship + 0.5);
            Dialogue.say(player, mob, m, level,
                    "(" + mob.getName().getString() + " gave you " + n + "x "
                            + offer.getHoverName().getString() + ".)", 1);
            // The offers are resent while picks remain, otherwise an empty list goes out. With 2
            // picks, the first pick leaves 1 and resends the list, and the second leaves 0, sends
            // it empty and then drops the offers.
            ServerPlayNetworking.send(player, new Payloads.LootMenu(mob.getId(),
                    m.lootPicks > 0 ? m.lootOffers : List.of(), Math.max(0, m.lootPicks)));
            if (m.lootPicks <= 0) m.lootOffers = List.of();
        });

        // A chatting mob won't raise a paw against you - cancel damage from a calmed attacker.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Returning false cancels the damage, so a mob that Calm.isCalm reports as calm can't
            // hurt a player.
            if (entity instanceof Player && source.getEntity() instanceof Mob attacker
                    && Calm.isCalm(attacker)) return false;
            // A slap: the wronged mob cools and thinks less well of you.
            if (entity instanceof Mob mob && source.getEntity() instanceof Player) {
                MobMind m = MindManager.get(mob);
                // A hit from a player costs 12 disposition (floored at -100) and 15 friendship
                // (floored at 0), e.g. 5 and 10 become -7 and 0.
                m.disposition = Math.max(-100, m.disposition - 12);
                m.friendship = Math.max(0, m.friendship - 15);
                // Zeroing the pause also lets tickLevel release the move and look locks on its
                // next pass.
                m.pausedUntil = 0L; // lets them act now
            }
            return true;
        });

        // On death, the mob's stash drops into the world.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof Mob mob) Stash.dropAll(mob);
        });

        // Per level tick: movement lock, rider water breathing, travel jobs, bubble cleanup.
        ServerTickEvents.END_LEVEL_TICK.register((level) -> tickLevel(level));
        // Travel jobs advance once per server tick, while tickLevel runs once for each level.
        ServerTickEvents.END_SERVER_TICK.register(server -> TravelJobs.tick());

        // persistence.
        ServerLifecycleEvents.SERVER_STARTED.register(MindStore::load);
        ServerLifecycleEvents.BEFORE_SAVE.register((server, flush, force) -> MindStore.save());
        // Saving on stopping runs before SERVER_STOPPED clears the map, so the final state is
        // written first.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> MindStore.save());
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> { MindManager.clear(); TravelJobs.clear(); });
    }

    /**
     * Handles only minds whose dim names this level. Pass 1 runs every tick, pass 2 every 5th
     * tick, and the drift-and-prune step every 6000th tick.
     */
    private static void tickLevel(ServerLevel level) {
        long t = level.getGameTime();
        Packs.tick(level);
        Identifier dim = level.dimension().identifier();
        // Pass 1: runs every tick - pins ridden and talking mobs (movement AI off, WALK_TARGET
        // erased), keeps them from targeting the player, and steers travel jobs.
        for (MobMind m : MindManager.all()) {
            if (m.dim == null || !m.dim.equals(dim)) continue;
            // Lookup by UUID finds only an entity loaded in this level.
            Entity e = level.getEntity(m.id);
            // A missing or dead mob has its lock flags reset. If it comes back while still paused
            // or ridden, the compare below then sees a change and disables the goal flags on the
            // new entity.
            if (!(e instanceof Mob mob) || !mob.isAlive()) {
                m.aiLocked = false;
                m.lookLocked = false;
                continue;
            }
            boolean ridden = mob.getFirstPassenger() instanceof Player;
            boolean talking = m.paused(t);
            if (ridden || talking) {
                if (mob.getTarget() instanceof Player) mob.setTarget(null);
            }
            if (ridden || talking) {
                // Erasing WALK_TARGET stops walking driven by the brain, which the goal flags
                // below don't reach.
                mob.getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
                // Navigation is stopped only for a talking mob that nobody rides, so a ridden mob
                // keeps its path.
                if (talking && !ridden) mob.getNavigation().stop();
            }
            // Disabling Goal.Flag.MOVE keeps goals from steering a ridden or talking mob;
            // re-enabling it once that ends lets goals run normally again.
            boolean lockMove = ridden || talking;
            // Flags change only when the wanted state differs from the one recorded in the mind. A
            // mob paused for 200 ticks therefore gets one disable call and later one enable call,
            // not one per tick.
            if (lockMove != m.aiLocked || talking != m.lookLocked) {
                GoalSelector goals = ((MobAccessor) mob).mobtalk$goalSelector();
                if (lockMove != m.aiLocked) {
                    if (lockMove) goals.disableControlFlag(Goal.Flag.MOVE);
                    else goals.enableControlFlag(Goal.Flag.MOVE);
                    m.aiLocked = lockMove;
                }
                if (talking != m.lookLocked) {
                    // LOOK is locked only while talking, not while ridden.
                    if (talking) goals.disableControlFlag(Goal.Flag.LOOK);
                    else goals.enableControlFlag(Goal.Flag.LOOK);
                    m.lookLocked = talking;
                }
            }
            // Riding underwater: rider and mount get water breathing, refreshed every half second.
            if (ridden && t % 10 == 0 && mob.getFirstPassenger() instanceof Player rp
                    && (rp.isUnderWater() || mob.isUnderWater())) {
                rp.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 260, 0, true, false, true));
                mob.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 260, 0, true, false, false));
            }
            // Travel steering for a mob with a goal.
            if (m.goal != null) Travel.tick(level, t, mob, m);
        }
        // On ticks not divisible by 5 the method ends here. Since 6000 is divisible by 5, the
        // drift step still runs on its ticks.
        if (t % 5L != 0) return;
        // Pass 2: every 5 ticks - clear player targets of paused mobs and expire speech bubbles.
        for (MobMind m : MindManager.all()) {
            if (m.dim == null || !m.dim.equals(dim)) continue;
            Entity e = level.getEntity(m.id);
            if (!(e instanceof Mob mob) || !mob.isAlive()) continue;

            if (m.paused(t) && mob.getTarget() instanceof Player) mob.setTarget(null);
            if (m.bubbleUntil > 0 && t >= m.bubbleUntil) {
                // Once the bubble time passes, the custom name used as the bubble is removed.
                // Setting bubbleUntil back to 0 makes this run once per bubble.
                mob.setCustomName(null);
                mob.setCustomNameVisible(false);
                m.bubbleUntil = 0L;
            }
        }

        // Every 6000 ticks, drift this dimension's minds and drop the ones idle for over a day
        // that have settled back to their baseline.
        if (t % 6000L == 0) {
            // removeIf on the values view removes whole map entries. idle is measured before drift
            // resets lastTick to t. Minds that have never drifted (lastTick below 0) are kept and
            // not drifted.
            MindManager.all().removeIf(mind -> {
                if (mind.dim == null || !mind.dim.equals(dim) || mind.lastTick < 0) return false;
                long idle = t - mind.lastTick;
                mind.drift(t);
                // E.g. with lastTick 0 and t 30000, idle is 30000 > 24000, and drift may lower a
                // disposition of 25 by up to 75 points, so it reaches baseline 20. The mind is
                // then dropped unless its friendship is 0.5 or more.
                return idle > 24000L && Math.abs(mind.disposition - mind.baseline) < 0.5
                        && mind.friendship < 0.5;
            });
        }
    }
}
