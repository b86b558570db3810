package com.example.mobtalk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

/**
 * Free-form language -> concrete game action, via ordered rules: the first rule whose matcher
 * accepts the message wins. Extend by adding rules (or registerFirst for phrasing you want
 * checked before the built-ins).
 */
public final class IntentParser {

    public interface Intent {
        String id();
        boolean matches(Ctx c);
        /** Difficulty 0..1 — lowers the chance the mob follows through. */
        double difficulty(Ctx c);
        default boolean alwaysSucceeds() { return false; }
        /** Non-null = a reason the act is impossible right now; the mob refuses in character
         *  and the reason is shown as a note. */
        default String unavailable(Ctx c) { return null; }
        /** Only called once the mob agreed (or it always does). Returns a one-line result or null. */
        String execute(Ctx c);
    }
    public record Ctx(ServerPlayer player, Mob mob, ServerLevel level, String msg, MobMind mind) {
        public boolean has(String... words) {
            // This is a plain substring test on the lowercased message, so "stop" also matches
            // "stopping" and "stop attacking".
            for (String w : words) if (msg.contains(w)) return true;
            return false;
        }
        public boolean ridden() { return mob.hasPassenger(player); }
    }

    /**
     * Order decides overlaps: while ridden, "drop me" and "stop attacking" hit dismount, and "take
     * me" hits direct before teleport. CopyOnWriteArrayList lets rules be registered while match()
     * iterates over a snapshot.
     */
    private static final List<Intent> INTENTS = new CopyOnWriteArrayList<>();
    static {
        // --- ride control ---
        // Dismount: always succeeds while ridden
        register(simple("dismount", c -> c.ridden()
                        && c.has("get off", "let me off", "dismount", "stop", "far enough", "drop me", "let me down"),
                c -> 0.0, true, c -> {
            // The rider is removed before the goal and navigation are cleared.
            c.player().stopRiding();
            c.mind().goal = null;
            c.mob().getNavigation().stop();
            return "*lets you down*";
        }));
        // Resume autopilot: only while ridden
        register(guard(simple("resume", c -> c.ridden()
                        && c.has("continue", "resume", "keep going", "autopilot", "you drive", "take over"),
                c -> 0.1, false, c -> Actions.resume(c)), c ->
                c.ridden() ? null : "You need to ride me first."));
        // Direction: steer somewhere while ridden
        register(guard(simple("direct", c -> c.ridden()
                        && c.has("go ", "walk", "run ", "head ", "take me", "fly", "swim", "move ", "travel",
                                 "bring me", "toward", "lead me", "guide me", "visit", "find ",
                                 "to the", "i want to go"),
                c -> 0.25, false, c -> Actions.direct(c)), c ->
                c.ridden() ? null : "You need to ride me first."));

        // --- mounting ---
        register(simple("ride",
                c -> !c.ridden() && c.has("ride", "mount", "hop on", "get on", "climb on", "carry me"),
                c -> 0.35, false, c -> Actions.ride(c)));

        // --- teleport: only Endermen can find the stronghold ---
        register(guard(simple("teleport", c ->
                        c.has("teleport", "warp", "take me", "bring me", "send me", "tp me", "transport me"),
                c -> c.has("stronghold", "end portal") ? 0.8 : 0.5, false, c -> Actions.teleport(c)), c ->
                c.has("stronghold", "end portal") && c.mob().getType() != EntityTypes.ENDERMAN
                        ? "Only Endermen can find the stronghold." : null));

        // --- armor and weapons ---
        register(simple("armor", c -> c.has("armor", "armour", "helmet", "chestplate", "leggings", "boots", "take off", "undress", "weapon", "sword"),
                c -> 0.3, false, c -> Actions.armor(c)));
        // --- asking the mob for its loot ---
        register(simple("loot", c -> c.has("pearl", "drop", "loot", "give me", "spare", "donate", "gift me"),
                c -> 0.35, false, c -> Actions.loot(c)));

        // --- simple behaviors ----------------------------------------------------------------
        register(simple("calm", c -> c.has("calm", "peace", "truce", "stand down", "don't attack", "chill", "stop attacking"),
                c -> 0.2, false, c -> {
            c.mob().setTarget(null);
            c.mob().getNavigation().stop();
            // A 600-tick pause is 30 seconds.
            c.mind().pausedUntil = c.level().getGameTime() + 600;
            c.mind().disposition = Math.min(100, c.mind().disposition + 3);
            return "*stands down for a while*";
        }));
        register(simple("joke", c -> c.has("joke", "funny"), c -> 0.0, true, c -> {
            String n = c.mob().getName().getString();
            String[] j = {
                "Why did the " + n + " cross the road? Pathfinding told it to.",
                "What do you call a " + n + " with no legs? Still a " + n + ".",
                "I'd tell you a " + n + " joke, but the punchline despawned."};
            return j[c.level().getRandom().nextInt(j.length)];
        }));
        // Mood self-report: personality, mood toward the player, and whether it feels trapped.
        register(simple("mood", c -> c.has("how are you", "how do you feel", "mood", "who are you", "what are you"),
                c -> 0.0, true, c -> {
            // Calling effective() here can refresh the confined flag read below.
            int e = (int) Math.round(Dialogue.effective(c.mob(), c.mind(), c.level()));
            String s = "I'm " + c.mind().personality.label.toLowerCase() + ", and feeling "
                    + Personality.moodLabel(e).toLowerCase() + " about you.";
            if (c.mind().confined) s += " Also, I'm TRAPPED in here!";
            return s;
        }));
    }

    public static void register(Intent i)      { INTENTS.add(i); }
    /**
     * Inserted at index 0, so the most recent registerFirst call is checked first of all.
     */
    public static void registerFirst(Intent i) { INTENTS.add(0, i); }
    /**
     * Calling this forces class initialisation, which runs the static registration block once.
     */
    public static void init()                  { } // touch to force registration

    /** Resolve a registered intent by its id, ignoring case. */
    public static Intent byId(String id) {
        if (id == null) return null;
        // The first rule with a given id shadows any later duplicates.
        for (Intent i : INTENTS) if (i.id().equalsIgnoreCase(id)) return i;
        return null;
    }

    /** Wrap an intent so its {@link Intent#unavailable} is answered by {@code rule} instead;
     *  everything else is delegated to the base intent. */
    public static Intent guard(Intent base, Function<Ctx, String> rule) {
        return new Intent() {
            public String id() { return base.id(); }
            public boolean matches(Ctx c) { return base.matches(c); }
            public double difficulty(Ctx c) { return base.difficulty(c); }
            public boolean alwaysSucceeds() { return base.alwaysSucceeds(); }
            // Replaces the base rule's own unavailable() entirely; the base's answer is never
            // consulted.
            public String unavailable(Ctx c) { return rule.apply(c); }
            public String execute(Ctx c) { return base.execute(c); }
        };
    }

    public static Intent match(Ctx c) {
        // Only the first rule that accepts is returned, even if later ones would too.
        for (Intent i : INTENTS) if (i.matches(c)) return i;
        return null;
    }

    // ------------------------------------------------------------------------------------------

    /** Build an intent from lambdas. */
    public static Intent simple(String id, Predicate<Ctx> m, ToDoubleFunction<Ctx> d,
                                boolean always, Function<Ctx, String> run) {
        // unavailable() keeps the interface default of null, so these intents are always possible.
        return new Intent() {
            public String id() { return id; }
            public boolean matches(Ctx c) { return m.test(c); }
            public double difficulty(Ctx c) { return d.applyAsDouble(c); }
            public boolean alwaysSucceeds() { return always; }
            public String execute(Ctx c) { return run.apply(c); }
        };
    }
}
