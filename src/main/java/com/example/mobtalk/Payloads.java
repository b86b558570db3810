/*
 * Defines the custom packets sent between client and server. Each is a record with a TYPE, whose
 * identifier names its channel, and a StreamCodec that writes and reads its fields in a fixed
 * order. Most build their codec with StreamCodec.composite from VarInts, strings and lists. Item
 * lists share one codec that keeps empty stacks in place and allows at most nine entries. Route
 * has a hand-written codec of fixed-width ints with explicit length caps. Both ends must register
 * the same TYPE and CODEC, because the codec's field order is the whole wire format.
 */
package com.example.mobtalk;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/** Custom packet payload records with their stream codecs. */
public final class Payloads {
    /**
     * Only holds nested records and shared codecs, so it is never instantiated.
     */
    private Payloads() {}

    // -------- shared list codecs (at most 9 entries) --------
    private static final StreamCodec<RegistryFriendlyByteBuf, List<ItemStack>> STACKS =
            ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list(9));
    /**
     * Like STACKS just above, a list longer than nine fails to encode or decode instead of being
     * cut short. STACKS uses the optional item codec, so empty slots keep their positions. MobInv
     * uses this one for credit in hundredths, as Stash.sync builds it: a credit of 0.6 travels as
     * 60.
     */
    private static final StreamCodec<ByteBuf, List<Integer>> INTS =
            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(9));

    /**
     * Carries only an int id; as a VarInt it takes one byte for 0..127 and five bytes for any
     * negative value.
     */
    public record Peek(int id) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Peek> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("peek"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Peek> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Peek::id, Peek::new);
        /**
         * Returning TYPE is how the networking layer maps a payload instance back to its
         * registered channel and codec.
         */
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Same shape as Peek, one id and nothing else, but its own TYPE lets handlers tell the two
     * apart.
     */
    public record TalkPing(int id) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<TalkPing> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("talk_ping"));
        public static final StreamCodec<RegistryFriendlyByteBuf, TalkPing> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, TalkPing::id, TalkPing::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Another id-only payload on a channel of its own.
     */
    public record OpenReq(int id) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<OpenReq> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("open_req"));
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenReq> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, OpenReq::id, OpenReq::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Text said to a mob, at most 256 characters. */
    public record Say(int id, String text) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Say> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("say"));
        /**
         * stringUtf8(256) bounds the text both when writing and when reading, so a longer string
         * fails rather than being trimmed.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Say> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Say::id, ByteBufCodecs.stringUtf8(256), Say::text, Say::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Player offers an inventory slot (one item or the whole stack) to the mob. */
    public record Give(int id, int slot, boolean all) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Give> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("give"));
        /**
         * The codec does not range-check slot; Stash.give returns null for slots outside the
         * player's main inventory or for empty slots. The boolean picks one item or the whole
         * stack.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Give> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Give::id, ByteBufCodecs.VAR_INT, Give::slot,
                        ByteBufCodecs.BOOL, Give::all, Give::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Player reclaims a slot from the mob. */
    public record AskBack(int id, int slot) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AskBack> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("ask_back"));
        /**
         * Slot indexes the mob's stash; Stash.returnSlots skips indexes outside 0..8 and slots
         * that are empty.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AskBack> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, AskBack::id, ByteBufCodecs.VAR_INT, AskBack::slot, AskBack::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Personality, mood and friend travel as plain VarInts, and the codec puts no bounds on any of
     * them.
     */
    public record Info(int id, int personality, int mood, int friend) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Info> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("info"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Info> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Info::id, ByteBufCodecs.VAR_INT, Info::personality,
                        ByteBufCodecs.VAR_INT, Info::mood, ByteBufCodecs.VAR_INT, Info::friend, Info::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public record Open(int id, int personality, int mood, int friend, String greeting) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Open> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("open"));
        /**
         * Info's four ints plus a greeting; STRING_UTF8 applies the library's default length
         * limit, far above Say's 256.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Open> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Open::id, ByteBufCodecs.VAR_INT, Open::personality,
                        ByteBufCodecs.VAR_INT, Open::mood, ByteBufCodecs.VAR_INT, Open::friend,
                        ByteBufCodecs.STRING_UTF8, Open::greeting, Open::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** A mob's dialogue line. */
    public record Reply(int id, String text, int mood, int kind, int friend) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Reply> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("reply"));
        /**
         * Wire order is id, text, mood, kind, friend, which differs from Open's ordering; each
         * side must follow the composite order exactly.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Reply> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, Reply::id, ByteBufCodecs.STRING_UTF8, Reply::text,
                        ByteBufCodecs.VAR_INT, Reply::mood, ByteBufCodecs.VAR_INT, Reply::kind,
                        ByteBufCodecs.VAR_INT, Reply::friend, Reply::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Reward offers and how many may be picked. */
    public record LootMenu(int id, List<ItemStack> offers, int picks) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<LootMenu> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("loot_menu"));
        /**
         * Offers use the nine-entry STACKS codec, so a menu with more than nine offers fails to
         * encode; picks is sent as an unchecked count.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, LootMenu> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, LootMenu::id, STACKS, LootMenu::offers,
                        ByteBufCodecs.VAR_INT, LootMenu::picks, LootMenu::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** Player's reward pick. */
    public record LootPick(int id, int index) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<LootPick> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("loot_pick"));
        /**
         * Sends the chosen position as a VarInt with no bounds check in the codec.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, LootPick> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, LootPick::id, ByteBufCodecs.VAR_INT, LootPick::index, LootPick::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /** A mob's worn equipment, stash contents and per-slot credit. */
    public record MobInv(int id, List<ItemStack> worn, List<ItemStack> stash, List<Integer> credit) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<MobInv> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("mob_inv"));
        /**
         * worn holds the six stacks from Stash.worn and stash holds nine, both within the
         * nine-entry cap; credit has one int per stash slot.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, MobInv> CODEC =
                StreamCodec.composite(ByteBufCodecs.VAR_INT, MobInv::id, STACKS, MobInv::worn, STACKS, MobInv::stash,
                        INTS, MobInv::credit, MobInv::new);
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Route payload. The label is limited to 120 characters and {@code trail} to
     * 200 ints on the wire.
     */
    public record Route(int id, int mode,
                        int sx, int sz, int dx, int dz, int cx, int cz,
                        String label, int[] trail) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Route> TYPE = new CustomPacketPayload.Type<>(MobTalkMod.id("route"));
        /**
         * Writes every int as four fixed bytes rather than a VarInt, so negative coordinates cost
         * no more than positive ones.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Route> CODEC = new StreamCodec<>() {
            @Override public Route decode(RegistryFriendlyByteBuf b) {
                // Reads in exactly the order encode writes, so any change to one side must be
                // mirrored in the other.
                int id = b.readInt(); int mode = b.readInt();
                int sx = b.readInt(); int sz = b.readInt();
                int dx = b.readInt(); int dz = b.readInt();
                int cx = b.readInt(); int cz = b.readInt();
                // readUtf(120) fails on a label longer than 120 characters, matching the cap used
                // by writeUtf when sending.
                String label = b.readUtf(120);
                // Caps the array length at 200 from above before allocating it.
                int n = Math.min(b.readInt(), 200);
                int[] tr = new int[n];
                for (int i = 0; i < n; i++) tr[i] = b.readInt();
                return new Route(id, mode, sx, sz, dx, dz, cx, cz, label, tr);
            }
            @Override public void encode(RegistryFriendlyByteBuf b, Route r) {
                b.writeInt(r.id); b.writeInt(r.mode);
                b.writeInt(r.sx); b.writeInt(r.sz);
                b.writeInt(r.dx); b.writeInt(r.dz);
                b.writeInt(r.cx); b.writeInt(r.cz);
                b.writeUtf(r.label, 120);
                // Truncates rather than failing: a 250-entry trail writes a count of 200 followed
                // by only its first 200 ints.
                int n = Math.min(r.trail.length, 200);
                b.writeInt(n);
                for (int i = 0; i < n; i++) b.writeInt(r.trail[i]);
            }
        };
        /** An empty route: id -1, mode 0, no label and no trail. */
        public static Route clear() { return new Route(-1, 0, 0, 0, 0, 0, 0, 0, "", new int[0]); }
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
