package com.example.mobtalk;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** All player→mob interaction: chat outcomes, giving, and asking items back. */
public final class Dialogue {

    /**
     * Patterns are matched against lowercased text only, and the \b anchors stop partial hits, so
     * "diet" does not count as "die".
     */
    private static final Pattern NICE = Pattern.compile("\\b(please|thank|thanks|friend|brave|strong|great|nice|love|respect|kind|handsome|awesome|sorry)\\b");
    private static final Pattern MEAN = Pattern.compile("\\b(stupid|ugly|idiot|die|trash|hate|worthless|dumb|pathetic|loser|shut up)\\b");

    /** Mood as the player experiences it right now (base + weather - paranoia, -100..100). */
    public static double effective(Mob mob, MobMind m, ServerLevel level) {
        // Not a pure read: this advances drift and may re-run the confinement check, changing
        // disposition and paranoia before they are used.
        m.drift(level.getGameTime());
        updateConfinement(mob, m, level);
        double e = m.disposition;
        if (level.isThundering()) e -= 8;
        else if (level.isRaining()) e -= 3;
        e -= m.paranoia * 0.5; // paranoia drags the mood down
        return Mth.clamp(e, -100.0, 100.0);
    }

    /** Re-check the sealed-in test at most every five seconds; cooped-up mobs stew. */
    static void updateConfinement(Mob mob, MobMind m, ServerLevel level) {
        long now = level.getGameTime();
        // Throttle: 100 ticks is five seconds at 20 ticks per second; between checks the stored
        // confined flag and paranoia stand.
        if (now - m.lastConfCheck < 100) return;
        // Elapsed time is taken before lastConfCheck is overwritten. For example, 200 ticks free
        // lowers paranoia by 10.
        long dt = now - m.lastConfCheck;
        m.lastConfCheck = now;
        m.confined = isConfined(mob, level);
        // Paranoia of 70 alone costs 35 points of effective mood through the 0.5 factor there.
        if (m.confined) m.paranoia = Math.max(m.paranoia, 70); // raised to at least 70
        else m.paranoia = Math.max(0, m.paranoia - dt / 20.0); // one point per second of freedom
    }

    /** Flood-fills open cells around the mob: if too few are reachable for its size, it's a pen. */
    static boolean isConfined(Mob mob, ServerLevel level) {
        // Needed cell count scales with body volume, capped at 80. A 0.6×1.8 mob gives 0.648,
        // truncated to 0, so 10 cells; a 1.4-wide, 1.4-tall mob gives 2.744, so 12.
        int limit = 10 + (int) Math.min(70, mob.getBbWidth() * mob.getBbWidth() * mob.getBbHeight());
        // Mobs over one block tall need two clear cells stacked, so a one-high crawlspace does not
        // count as room.
        boolean talls = mob.getBbHeight() > 1.0f;
        BlockPos start = mob.blockPosition();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> q = new ArrayDeque<>();
        // The start cell is counted as reached without being tested, so a mob is never judged by
        // its own block.
        seen.add(start); q.add(start);
        // The search stops as soon as the limit is reached, which bounds the work per check to
        // about limit cells.
        while (!q.isEmpty() && seen.size() < limit) {
            BlockPos p = q.poll();
            for (Direction d : Direction.values()) {
                BlockPos n = p.relative(d);
                if (seen.contains(n) || !open(level, n, talls)) continue;
                seen.add(n); q.add(n);
                if (seen.size() >= limit) break;
            }
        }
        // Confined only if the fill ran out of open cells before reaching the limit.
        return seen.size() < limit;
    }

    private static boolean open(ServerLevel level, BlockPos p, boolean talls) {
        // Unloaded chunks count as open, so a mob at the edge of loaded terrain is not judged
        // penned. This also avoids reading block states there.
        if (!level.hasChunkAt(p)) return true; // unloaded ≠ walled in
        if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty()) return false;
        return !talls || level.getBlockState(p.above()).getCollisionShape(level, p.above()).isEmpty();
    }

    /** Baseline worth of one item, by identity, else by rarity. */
    public static double itemValue(ItemStack s) {
        Item i = s.getItem();
        if (i == Items.EMERALD) return 0.1;
        if (i == Items.DIAMOND) return 0.25;
        if (i == Items.GOLD_INGOT) return 0.07;
        if (i == Items.IRON_INGOT) return 0.03;
        if (i == Items.NETHERITE_INGOT) return 0.45;
        if (i == Items.ENDER_PEARL) return 0.15;
        return switch (s.getRarity()) {
            case COMMON -> 0.02;
            case UNCOMMON -> 0.05;
            case RARE -> 0.1;
            case EPIC -> 0.2;
            default -> 0.02;
        };
    }

    /** Perceived value of one unit to THIS mob: worth × its taste × mood (friendly discount, foul markup). */
    public static double unitValue(Mob mob, ServerLevel level, ItemStack s) {
        MobMind m = MindManager.get(mob);
        double eff = effective(mob, m, level);
        // Divisor range 0.55 to 1.65: eff 0 gives 1.0, eff 75 gives 0.5 and clamps to 0.55, eff
        // -100 gives 1.667 and clamps to 1.65. A diamond (0.25) at eff 75 with bribeMul 1 is worth
        // about 0.45.
        double priceMult = Mth.clamp(1.0 - eff / 150.0, 0.55, 1.65);
        return itemValue(s) * m.personality.bribeMul / priceMult;
    }

    private static int count(Pattern p, String s) {
        Matcher m = p.matcher(s);
        int c = 0; while (m.find()) c++;
        return c;
    }

    /** Send a line to the player, stamping the mob's current mood onto the panel header. */
    static void say(ServerPlayer p, Mob mob, MobMind m, ServerLevel level, String text, int kind) {
        // effective() here can itself update mood state, so the header shows the value as of this
        // call.
        int eff = (int) Math.round(effective(mob, m, level));
        ServerPlayNetworking.send(p, new Payloads.Reply(mob.getId(), text, eff, kind, (int) Math.round(m.friendship)));
    }

    /** Common epilogue: a calm mob pauses briefly, then re-show its sheet so stats stay live. */
    private static void finish(ServerPlayer p, Mob mob, MobMind m, ServerLevel level, boolean fled) {
        // A fleeing or fully hostile mob is not paused. Otherwise it holds for 200 ticks (10 s),
        // and max() keeps any longer pause already set.
        if (!fled && m.disposition > -100) m.pausedUntil = Math.max(m.pausedUntil, level.getGameTime() + 200);
        Stash.sync(p, mob);
    }

    // ------------------------------------------------------------------
    // Giving
    // ------------------------------------------------------------------

    public static boolean gift(ServerPlayer player, Mob mob, int slot, boolean all) {
        ServerLevel level = player.level();
        MobMind m = MindManager.get(mob);
        m.dim = level.dimension().identifier();
        Stash.GiveResult r = Stash.give(player, mob, slot, all, st -> unitValue(mob, level, st));
        // Null covers both a full stash and an empty player slot. The player gets a note and a
        // resync, and mood is left alone.
        if (r == null) {
            say(player, mob, m, level, "(It can't take that: its pockets are full, or there's nothing in that slot.)", 1);
            Stash.sync(player, mob);
            return false;
        }
        // A sweetener on top of the credit the gift leaves in its pockets.
        m.disposition = Mth.clamp(m.disposition + r.credit() * 25.0, -100.0, 100.0);
        // Friendship gains at most 8 per gift, reached at credit 0.4.
        m.friendship = Mth.clamp(m.friendship + Math.min(8, r.credit() * 20), 0, 100);
        String name = r.stack().getHoverName().getString();
        MobTalkMod.LOGGER.info("Gift accepted: {}x {} (value {})", r.count(), name, r.credit());

        Stash.sync(player, mob); // give the panel the feedback immediately

        say(player, mob, m, level, "(You gave " + r.count() + "x " + name + " to " + mob.getName().getString() + ".)", 1);
        // A non-null scripted event keeps this narration out of tryTextGift and the intent parser,
        // so gifting cannot recurse. A hate-filled mob may still answer with fury.
        talk(player, mob, "(The player just placed " + r.count() + "x " + name + " into your pockets as a gift.)",
                Voice.gift(m.personality));
        return true;
    }

    /** "here, take this: rotten flesh" / "you can have my iron" — but never when asking for one, and a
     *  "here" only counts where it opens the line or a phrase ("come here" is no gift). */
    private static boolean tryTextGift(ServerPlayer player, Mob mob, String lower) {
        // Checked first so "give me your loot" never reads as a gift through "take this" or
        // similar.
        if (lower.contains("give me")) return false; // receiving, not giving
        // The lookbehind rejects "here" right after a word and a space ("come here"), but allows
        // it at the start or after punctuation (", here"). The \b keeps "there" from matching.
        if (!lower.matches(".*\\b(gift|give you|(?<![a-z] )here|take my|take this|take these|offer you|for you|bribe|pay you)\\b.*")) return false;
        boolean all = lower.matches(".*\\b(all|everything|stack|them)\\b.*");
        Inventory inv = player.getInventory();
        int slot = -1, bestLen = 0;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack st = inv.getItem(i);
            if (st.isEmpty()) continue;
            String name = st.getHoverName().getString().toLowerCase(Locale.ROOT);
            // An exact hover-name match takes the first such slot in inventory order and ends the
            // search.
            if (lower.contains(name)) { slot = i; break; } // full item name wins outright
            for (String w : name.split(" ")) {
                // Otherwise the longest name word of four or more letters found in the message
                // wins. Ties keep the earlier slot.
                if (w.length() >= 4 && lower.contains(w) && w.length() > bestLen) { slot = i; bestLen = w.length(); }
            }
        }
        if (slot < 0 && (lower.contains("this") || lower.contains("these") || lower.contains("held") || lower.contains("hand"))) {
            ItemStack held = player.getMainHandItem();
            if (!held.isEmpty()) {
                // The held stack is found by identity (==), not by equal contents. If it is
                // outside the main inventory range, no slot is chosen.
                for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) if (inv.getItem(i) == held) { slot = i; break; }
            }
        }
        // False lets the message fall through to ordinary chat handling.
        if (slot < 0) return false;
        // Returns true even if gift() refuses, since gift() has already answered the player.
        gift(player, mob, slot, all);
        return true;
    }

    // ------------------------------------------------------------------
    // Asking for items back
    // ------------------------------------------------------------------

    public static void askBack(ServerPlayer player, Mob mob, int slot) {
        ServerLevel level = player.level();
        MobMind m = MindManager.get(mob);
        m.dim = level.dimension().identifier();
        Stash s = Stash.get(mob);
        String voice = Voice.prefix(mob);

        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < Stash.SIZE; i++)
            if (!s.items().get(i).isEmpty() && (slot < 0 || slot == i)) idx.add(i);
        if (idx.isEmpty()) {
            say(player, mob, m, level, "(There's nothing in its pockets to ask for.)", 1);
            Stash.sync(player, mob);
            return;
        }

        double eff = effective(mob, m, level);
        boolean fresh = false; double freshCredit = 0;
        for (int i : idx) {
            double c = s.credit().get(i);
            // Any pocket with positive credit makes the whole request "fresh". The credits are
            // summed for the mood cost.
            if (c > 0) { fresh = true; freshCredit += c; }
        }

        // Success odds: mood weighs most; goods that still carry unspent credit are easier to get back.
        double chance = 0.35 + (eff + 100) / 200.0 * 0.40
                + (fresh ? 0.25 : -0.25)
                + Math.min(player.experienceLevel, 30) / 200.0
                + m.friendship / 100.0 * 0.20       // deep friendship makes a mob loyal to you and your things
                + switch (m.personality) {
                    // There is no default, so the switch must list every personality; adding one
                    // needs a case here.
                    case GREEDY -> -0.20;
                    case FRIENDLY -> 0.15;
                    case COWARDLY -> 0.10;
                    case AGGRESSIVE -> -0.15;
                    case PARANOID -> -0.10;
                    case STOIC -> 0.0;
                };
        // Example: eff 0, fresh, level 0, no friendship, STOIC gives 0.35+0.20+0.25 = 0.80. At eff
        // -100, non-fresh and GREEDY, it gives -0.10, then -0.40 here, and clamps to 0.05.
        if (eff < -40) chance -= 0.30;
        chance = Mth.clamp(chance, 0.05, 0.90);

        say(player, mob, m, level, "You: Can I have that back?", 2);
        if (level.getRandom().nextDouble() < chance) {
            Stash.returnSlots(player, mob, idx);
            // Taking back a gift costs the mood it bought; taking back anything else costs a flat amount.
            m.disposition = Mth.clamp(m.disposition - (fresh ? freshCredit * 15.0 : 4.0), -100.0, 100.0);
            m.friendship = Math.max(0, m.friendship - (fresh ? 1 : 3));
            say(player, mob, m, level, voice + Voice.giveBackYes(m.personality), 0);
            say(player, mob, m, level, "(It gave the item back.)", 1);
        } else {
            m.disposition = Math.max(-100.0, m.disposition - 2.0);
            say(player, mob, m, level, voice + Voice.giveBackNo(m.personality), 0);
            say(player, mob, m, level, "(It refused to give the item back.)", 1);
        }
        Stash.sync(player, mob);
    }

    // ------------------------------------------------------------------
    // Chat + commands
    // ------------------------------------------------------------------

    /** @param scriptedEvent non-null = a scripted moment: it is spoken as given and never
     *  reaches the intent parser. */
    public static void talk(ServerPlayer player, Mob mob, String raw, String scriptedEvent) {
        ServerLevel level = player.level();
        MobMind m = MindManager.get(mob);
        m.dim = level.dimension().identifier();
        String msg = raw.trim();
        // Trimmed before truncating, so whitespace-only input ends as empty and is dropped below.
        if (msg.length() > 240) msg = msg.substring(0, 240);
        if (msg.isEmpty()) return;

        String lower = msg.toLowerCase(Locale.ROOT);
        // A recognised text gift ends handling here. Scripted events never go through gift
        // parsing.
        if (scriptedEvent == null && tryTextGift(player, mob, lower)) return;

        // ---- behavioral model ----
        double baseEff = effective(mob, m, level);
        // A ridden mob never flies into a rage; otherwise only a truly hate-filled one may.
        boolean ridden = mob.hasPassenger(player);
        // Attack odds grow with hatred: eff -60 gives 0.25, eff -100 gives 0.75.
        boolean attack = !ridden && baseEff < -40
                && level.getRandom().nextDouble() < Math.min(0.85, (-baseEff - 40) / 80.0);
        String voice = Voice.prefix(mob);
        if (attack) {
            // The pause is cleared and, for 100 ticks, cannot be set again, so the mob acts on its
            // anger.
            m.pausedUntil = 0; // vengeance is not patient
            m.noPauseUntil = level.getGameTime() + 100; // and neither can anyone re-pause it
            say(player, mob, m, level, voice + Voice.furious(m.personality), 0);
            // fled=true skips the calm pause in finish().
            finish(player, mob, m, level, true);
            return;
        } else if (scriptedEvent != null) {
            // Scripted lines bypass word scoring and intents entirely, but only after the attack
            // roll had its chance.
            say(player, mob, m, level, voice + scriptedEvent, 0);
            finish(player, mob, m, level, false);
            return;
        }

        // Each nice word is worth 3, capped at two words; each mean word is worth 7, capped at 14.
        int nice = Math.min(count(NICE, lower) * 3, 6);
        int mean = Math.min(count(MEAN, lower) * 7, 14);
        double nices = nice * m.personality.niceMul;
        double means = mean * m.personality.meanMul;
        // Repeat detection ignores case, digits and punctuation, so "Hi!!" and "hi" are the same
        // line.
        String key = lower.replaceAll("[^a-z ]", "").trim();
        // Counted before the current line is added, so a first saying has zero repeats.
        int repeats = (int) m.recent.stream().filter(key::equals).count();
        // Only the last six non-empty lines are remembered.
        if (!key.isEmpty()) { m.recent.addLast(key); while (m.recent.size() > 6) m.recent.removeFirst(); }
        // Repetition blunts praise but not insults. Nice 6 said for the third time (repeats 2)
        // adds 6/4 = 1.5.
        m.disposition = Mth.clamp(m.disposition + nices / (1.0 + repeats * 1.5) - means, -100.0, 100.0);
        // Friendship: slow to build with words, quick to crack.
        m.friendship = Mth.clamp(m.friendship + Math.min(count(NICE, lower) * 0.5, 1.5)
                - Math.min(count(MEAN, lower) * 2.0, 6), 0, 100);
        // Costs 0.12 per repeat, capped at 0.40 from the fourth repeat on.
        double fatiguePenalty = Math.min(0.40, repeats * 0.12);
        // Recomputed so the words just said already affect the reply and the odds.
        double eff = effective(mob, m, level);

        // ---- capabilities: try to turn the message into a concrete act ----
        IntentParser.Ctx ctx = new IntentParser.Ctx(player, mob, level, lower, m);
        IntentParser.Intent intent = IntentParser.match(ctx);
        String result;
        String note = null;
        if (intent == null) {
            result = Voice.chat(m.personality, eff);
        } else {
            // An impossible act is refused before any roll, and execute() is not called.
            String why = intent.unavailable(ctx);
            if (why != null) {
                result = Voice.refuse(m.personality); // in character, but no pretending you did it
                note = why;
            } else if (intent.alwaysSucceeds()) {
                result = intent.execute(ctx);
            } else {
                // Credit from gifts in its pockets is spent as a bribe.
                double bribe = Stash.spend(mob);
                double base = (eff + 100) / 200.0;
                double skill = Math.min(player.experienceLevel, 30) / 200.0;
                boolean angry = mob.getTarget() == player && eff < -30;
                // Example: eff 0, persuade 1, no paranoia, level 0, no friendship, difficulty 0.35
                // gives 0.5+0.30-0.21 = 0.59.
                double chance = base * m.personality.persuade * (1.0 - m.paranoia / 150.0) + 0.30 + skill + bribe
                        + m.friendship / 100.0 * 0.25 // friends are more willing
                        - intent.difficulty(ctx) * 0.60
                        - fatiguePenalty
                        - (angry ? 0.20 : 0.0);
                // Always between a 3% and a 95% chance.
                chance = Mth.clamp(chance, 0.03, 0.95);
                if (level.getRandom().nextDouble() < chance) {
                    result = Voice.agree(m.personality);
                    // A null or blank result from execute() adds no note below.
                    note = intent.execute(ctx); // the commitment: only happens if they agreed AND it is possible
                    m.disposition = Math.min(100.0, m.disposition + 1.0); // compliance builds trust a little
                    m.friendship = Math.min(100.0, m.friendship + 0.5);
                } else {
                    result = Voice.refuse(m.personality);
                    m.disposition = Math.max(-100.0, m.disposition - 2.0); // refusing and being asked again stings
                }
            }
        }
        say(player, mob, m, level, voice + result, 0);
        if (note != null && !note.isBlank()) say(player, mob, m, level, note, 1);
        // Runs on every path that reaches this point; the attack and scripted paths call it
        // themselves.
        finish(player, mob, m, level, false);
    }

}
