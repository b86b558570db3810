/*
 * Maps a mob's entity type to a sound prefix and picks canned lines by personality, plus by a mood
 * number for free chat. Every line choice goes through pick, a uniform random draw from two or
 * three fixed strings, so repeated calls can return different text. No state is kept between
 * calls, and ThreadLocalRandom gives each calling thread its own generator.
 */
package com.example.mobtalk;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Mob;

/**
 * Mob-type flavor plus the little fixed lines the mob says itself while acting or refusing.
 * This only colors HOW a line sounds - nothing here changes what a command actually does.
 */
final class Voice {

    /** Species-specific sound prefix for this mob's lines. */
    static String prefix(Mob mob) {
        // getPath drops the registry namespace, so a type registered under another namespace with
        // a matching path, for example "zombie", gets the same prefix as the vanilla one.
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getPath();
        return switch (id) {
            case "zombie", "husk", "drowned", "zombie_villager", "zombified_piglin" -> "Hhrrrgh. ";
            case "skeleton", "stray", "wither_skeleton" -> "*rattle* ";
            case "creeper" -> "*ssss* ";
            case "enderman" -> "*vwoorp* ";
            case "villager" -> "Hrmm. ";
            case "spider", "cave_spider" -> "*skitter* ";
            case "cow" -> "Moo. ";
            case "pig" -> "Oink. ";
            case "sheep" -> "Baa. ";
            case "chicken" -> "Bawk. ";
            case "wolf" -> "Woof. ";
            case "cat" -> "Mrow. ";
            case "bat" -> "*screee* ";
            case "slime", "magma_cube" -> "*squelch* ";
            // Any type not listed falls back to its path with underscores turned into spaces, so
            // "iron_golem" becomes "*iron golem noises* ".
            default -> "*" + id.replace('_', ' ') + " noises* ";
        };
    }

    /**
     * The options must not be empty, because nextInt(0) throws IllegalArgumentException. Each call
     * in this class passes two or three literals, each equally likely.
     */
    private static String pick(String... options) {
        return options[ThreadLocalRandom.current().nextInt(options.length)];
    }

    /** The mob complies with a command. */
    static String agree(Personality p) {
        // As a switch expression with no default, it has to cover every Personality constant.
        // Adding a constant to the enum stops these switches from compiling until each one gets a
        // case.
        return switch (p) {
            case AGGRESSIVE -> pick("Tch. Fine. Don't make me regret it.", "Fine. Once.");
            case COWARDLY -> pick("O-okay! Just don't hurt me!", "Yes! Yes, anything!");
            case GREEDY -> pick("For that price? Deal.", "Pleasure doing business.");
            case FRIENDLY -> pick("Sure thing, friend!", "Happy to help!");
            case STOIC -> pick("...Acceptable.", "Very well.");
            case PARANOID -> pick("Fine. But I'm watching you.", "Okay. Don't try anything.");
        };
    }

    /** The mob refuses a command. */
    static String refuse(Personality p) {
        return switch (p) {
            case AGGRESSIVE -> pick("No. Ask again and I bite.", "Not a chance.");
            case COWARDLY -> pick("I can't! I'm too scared!", "Please, no, I can't!");
            case GREEDY -> pick("Not enough shiny. Bring a better bribe.", "My services cost more.");
            case FRIENDLY -> pick("Aw, sorry, not today.", "I'd love to, but no.");
            case STOIC -> pick("No.", "I decline.");
            case PARANOID -> pick("What's your angle? No.", "That's exactly what a spy would ask.");
        };
    }

    /** Receiving a gift. */
    static String gift(Personality p) {
        return switch (p) {
            case AGGRESSIVE -> pick("*snatches it* ...Don't think this makes us friends.", "Hmph. Fine. I'll take it.");
            case COWARDLY -> pick("F-for me? Thank you!", "*trembles* Is it safe to take?");
            case GREEDY -> pick("*eyes sparkle* Ohh, now we're talking.", "Shiny! More, more!");
            case FRIENDLY -> pick("Aww, thank you, friend!", "That's so kind of you!");
            case STOIC -> pick("*nods once* Noted.", "Acceptable.");
            case PARANOID -> pick("What's the catch? ...Fine, I'll keep it.", "A gift? Suspicious. I'll keep it anyway.");
        };
    }

    /** The mob is too angry to listen. */
    static String furious(Personality p) {
        // Draws from the same three lines whatever the personality is.
        return pick("*refuses to listen*", "GRRR. Not listening.", "Leave. Me. Alone.");
    }

    // ---- Free-chat mode ----

    /**
     * A plain canned reply picked by the mob's current mood value, with its personality
     * appended.
     */
    static String chat(Personality p, double eff) {
        String line;
        // The bands are checked from the lowest upward, and each bound is strict. For example, eff
        // = -50 fails the first test but passes eff < -10, so it gets a curt line. eff = -10 and
        // eff = 29.9 both land in the neutral band, and 30 or more gets a warm greeting.
        if (eff < -50) line = pick("Get away from me.", "I'm in no mood. Leave.", "One more word and I snap.");
        else if (eff < -10) line = pick("What do you want?", "Make it quick.", "Hm. Talk, then go.");
        else if (eff < 30) line = pick("Hm. I'm listening.", "Yes? What is it?", "Speak.");
        else line = pick("Good to see you!", "Ah, my favorite visitor!", "Hello, friend! What's up?");
        // The label is lowercased and added in parentheses after the chosen line. If the label
        // were "Greedy", the result could be "Speak. (greedy)".
        return line + " (" + p.label.toLowerCase() + ")"; // personality, subtly, so players read it
    }

    // ---- Give-back ----

    /** The mob hands the item back. */
    static String giveBackYes(Personality p) {
        return switch (p) {
            case AGGRESSIVE -> pick("Tch. Take it. I didn't want your junk anyway.", "Fine. Here. Now stop bothering me.");
            case COWARDLY -> pick("Y-yes! Of course, here, please take it!", "Sorry! Sorry! Here you go!");
            case GREEDY -> pick("*sigh* ...Fine. But you owe me a favor.", "Giving back? Hmph. Just this once.");
            case FRIENDLY -> pick("Of course! Here you go, friend.", "Sure, no problem at all!");
            case STOIC -> pick("...Yes. Take it.", "Very well. It is yours.");
            case PARANOID -> pick("Hm. Fine. Maybe you really are honest.", "Take it. I knew there was a catch.");
        };
    }

    /** The mob keeps the item. */
    static String giveBackNo(Personality p) {
        return switch (p) {
            case AGGRESSIVE -> pick("No. A gift is a gift. Back off.", "Mine now. Try taking it and see.");
            case COWARDLY -> pick("I-I can't! I already put it away!", "Please don't ask me that, I'm too scared to.");
            case GREEDY -> pick("Absolutely not. Finders keepers.", "No refunds. That's the rule.");
            case FRIENDLY -> pick("Aw, I'd rather keep it, sorry!", "It's already my favorite thing. Sorry!");
            case STOIC -> pick("No.", "The matter is closed.");
            case PARANOID -> pick("Why do you want it back? No.", "Suspicious. I'm keeping it.");
        };
    }
}
