/*
 * Runs the client-side conversation screen for one mob, identified by entity id. It shows a
 * scrolling chat log, header meters for mood and friendship, a right column with the mob's model,
 * worn items, pocket slots and the player's inventory, and an optional loot-picking panel. Player
 * actions are sent to the server as payloads carrying the entity id, and most of them also add a
 * local gray or "You:" line. The public addLine, setInventory and setLoot methods replace the
 * mirrored state. init computes layout coordinates into fields that rendering and the invisible
 * click buttons both read, so layout changes must keep them in step.
 */
package com.example.mobtalk.client;

import com.example.mobtalk.Dialogue;
import com.example.mobtalk.Payloads;
import com.example.mobtalk.Personality;
import com.example.mobtalk.Stash;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class MobDialogueScreen extends Screen {
    /**
     * Looked up in the client level on every use, so the mob's name and model follow the live
     * entity and fall back when it is gone.
     */
    public final int entityId;
    private final Personality personality;
    /**
     * The header bar maps this linearly, with -100 giving an empty bar and 100 a full one; it also
     * drives the price multiplier in unitValue.
     */
    private int disposition;
    private int friend;
    private final List<Component> log = new ArrayList<>();
    private EditBox input;
    /**
     * Counts wrapped rows scrolled back from the newest line; 0 shows the bottom of the log, and
     * rendering clamps it to the valid range.
     */
    private int scroll;

    private int boxX, boxY, boxW, boxH;

    /**
     * Six empty placeholders until setInventory supplies the mob's real items.
     */
    private List<ItemStack> worn = new ArrayList<>(Collections.nCopies(6, ItemStack.EMPTY));
    private List<ItemStack> stash = new ArrayList<>(Collections.nCopies(Stash.SIZE, ItemStack.EMPTY));
    /** Fresh-gift credit per pocket slot (0 = already accepted). */
    private List<Integer> credit = new ArrayList<>(Collections.nCopies(Stash.SIZE, 0));
    /**
     * -1 means no pocket is selected, and askBack sends the value unchanged.
     */
    private int selectedPocket = -1;

    /**
     * An empty list means no loot panel and no loot buttons.
     */
    private List<ItemStack> lootOffers = new ArrayList<>();
    private int lootPicks;
    /**
     * Holds the typed text across rebuildWidgets, because init creates a fresh EditBox each time.
     */
    private String pendingText = "";
    private int pingTimer;

    /**
     * kind 0 is a worn slot, 1 a pocket slot and 2 a player inventory slot; for kind 2, index is
     * the player inventory index (0-8 hotbar, 9-35 main rows).
     */
    private record Slot(int kind, int index, int x, int y) {}
    private final List<Slot> slots = new ArrayList<>();

    private static final int COL_W = 176;
    private int colX, entH;
    private int labelWorn, labelStash, labelInv;
    private int colBottom, statusY;
    private int pocketsTop, pocketsBottom;

    /**
     * Both tables are indexed by the 0..5 result of tier(), so each needs exactly six entries.
     */
    private static final String[] TIER_NAME = {"Worthless", "Poor", "Okay", "Good", "Great", "Excellent"};
    private static final int[] TIER_COLOR = {0xFF777777, 0xFFBBBBBB, 0xFF66FF88, 0xFF55AAFF,
            0xFFCC66FF, 0xFFFFD34D};

    /**
     * The greeting is logged as mob speech, so the name comes from the entity at construction, or
     * "???" if the level lacks it.
     */
    public MobDialogueScreen(int entityId, Personality p, int disposition, int friend, String greeting) {
        super(Component.literal("Mob Talk"));
        this.entityId = entityId;
        this.personality = p;
        this.disposition = disposition;
        this.friend = friend;
        addLine(greeting, disposition, 0, friend);
    }

    private Entity mobEntity() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level == null ? null : mc.level.getEntity(entityId);
    }

    private String mobName() {
        Entity e = mobEntity();
        return e == null ? "???" : e.getDisplayName().getString();
    }

    /** Appends a line to the log; kind 1 = narration, 2 = player, otherwise the mob speaks. */
    public void addLine(String text, int disp, int kind, int friend) {
        // Every incoming line overwrites both meters, so the header always reflects the values
        // sent with the latest line.
        this.disposition = disp;
        this.friend = friend;
        if (kind == 1) {
            log.add(Component.literal(text).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        } else if (kind == 2) {
            // Strips an existing "You: " prefix so the label added below is not doubled.
            String t = text.startsWith("You: ") ? text.substring(5) : text;
            log.add(Component.literal("You: ").withStyle(ChatFormatting.AQUA)
                    .append(Component.literal(t).withStyle(ChatFormatting.WHITE)));
        } else {
            // The mob's name is resolved now and fixed into the component; a later rename does not
            // change old lines.
            log.add(Component.literal(mobName() + ": ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(text).withStyle(ChatFormatting.WHITE)));
        }
        // Jumps back to the newest line whenever something is added.
        scroll = 0;
    }

    public void setInventory(List<ItemStack> worn, List<ItemStack> stash, List<Integer> credit) {
        this.worn = new ArrayList<>(worn);
        this.stash = new ArrayList<>(stash);
        this.credit = new ArrayList<>(credit);
        // Clears the selection when the selected pocket no longer exists or is now empty, for
        // example after an item was asked back.
        if (selectedPocket >= 0 && (selectedPocket >= this.stash.size()
                || this.stash.get(selectedPocket).isEmpty())) selectedPocket = -1;
    }

    public void setLoot(List<ItemStack> offers, int picks) {
        this.lootOffers = new ArrayList<>(offers);
        this.lootPicks = picks;
        // Loot buttons are only created in init, so widgets are rebuilt, but only once the screen
        // has been initialised; typed text is saved first so the new input box keeps it.
        if (minecraft != null && width > 0) {
            pendingText = input != null ? input.getValue() : "";
            rebuildWidgets();
        }
    }

    /** Estimated bribe worth of one unit at the current disposition. */
    private double unitValue(ItemStack st) {
        // At disposition 0 the multiplier is 1.0; at 60 it is 0.6, so values rise by about 1.67x;
        // at 100 it would be 0.33 but is clamped to 0.55; at -100 it is clamped to 1.65.
        double priceMult = Mth.clamp(1.0 - disposition / 150.0, 0.55, 1.65);
        return Dialogue.itemValue(st) * personality.bribeMul / priceMult;
    }

    /**
     * Maps a value to a tier from 0 (Worthless) to 5 (Excellent); for example, 0.10 falls under
     * 0.14 and gives tier 3, Good.
     */
    private static int tier(double v) {
        if (v < 0.015) return 0;
        if (v < 0.04) return 1;
        if (v < 0.08) return 2;
        if (v < 0.14) return 3;
        if (v < 0.22) return 4;
        return 5;
    }

    private static String trim(Font f, String s, int maxW) {
        if (f.width(s) <= maxW) return s;
        while (s.length() > 1 && f.width(s + "...") > maxW) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    @Override
    protected void init() {
        // Anchors the fixed-width column to the right edge with a 6 px margin.
        colX = width - COL_W - 6;
        // The model area appears only on screens at least 340 px tall; at 0 the model is skipped
        // and everything shifts up.
        entH = height >= 340 ? 96 : 0;

        // Right column layout, stacked top to bottom.
        int y = 6;
        if (entH > 0) y += entH + 6;
        labelWorn = y; y += 11;
        int wornY = y; y += 22;
        pocketsTop = y - 2;
        labelStash = y; y += 11;
        int stashY = y; y += 22;
        pocketsBottom = y;
        int askY = y; y += 20;
        labelInv = y; y += 11;
        // Three inventory rows of 18 px plus a 4 px gap before the hotbar.
        int invY = y; y += 3 * 18 + 4;
        int hotY = y; y += 18 + 4;
        statusY = y; y += 32;
        colBottom = y;

        slots.clear();
        // Worn slots are spaced 20 px apart; pocket and inventory slots are spaced 18 px.
        for (int i = 0; i < 6; i++) slots.add(new Slot(0, i, colX + 4 + i * 20, wornY));
        for (int i = 0; i < Stash.SIZE; i++) slots.add(new Slot(1, i, colX + 4 + i * 18, stashY));
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++) slots.add(new Slot(2, 9 + r * 9 + c, colX + 4 + c * 18, invY + r * 18));
        for (int c = 0; c < 9; c++) slots.add(new Slot(2, c, colX + 4 + c * 18, hotY));

        int bw = 82;
        addRenderableWidget(Button.builder(Component.literal("Give held item"), b -> giveHeld())
                .bounds(colX + 4, askY, bw, 16).build());
        addRenderableWidget(Button.builder(Component.literal("Ask it back"), b -> askBack())
                .bounds(colX + 8 + bw, askY, bw, 16).build());

        // Click buttons over pocket and inventory slots (pocket selection / give).
        for (Slot sl : slots) {
            // Worn slots get no button, so they can be hovered but not clicked.
            if (sl.kind == 0) continue;
            addRenderableWidget(Button.builder(Component.empty(), b -> slotPressed(sl))
                    .bounds(sl.x, sl.y, 18, 18).build());
        }

        // Log area on the left.
        boxX = 10;
        // The log starts below the three header lines and leaves 58 px at the bottom for the
        // quick-phrase row and the input row.
        boxY = 44;
        boxW = colX - 10 - 8;
        boxH = height - 44 - 58;

        Entity e = mobEntity();
        // Endermen get a different fourth quick phrase.
        boolean ender = (e != null && e.getType() == EntityTypes.ENDERMAN);
        String[] quick = {"Please, calm down.", "Can I ride you?", "Give me some loot, please.",
                ender ? "Take me to the stronghold." : "Tell me a joke."};
        // Splits the log width evenly with 4 px gaps; for example, boxW 300 gives four buttons 71
        // px wide.
        int qw = boxW / quick.length - 4;
        for (int i = 0; i < quick.length; i++) {
            final String q = quick[i];
            addRenderableWidget(Button.builder(Component.literal(q), b -> say(q))
                    .bounds(boxX + i * (qw + 4), height - 52, qw, 20).build());
        }
        input = new EditBox(font, boxX, height - 28, boxW - 80, 18, Component.literal(""));
        input.setMaxLength(200);
        input.setValue(pendingText);
        addRenderableWidget(input);
        setInitialFocus(input);
        addRenderableWidget(Button.builder(Component.literal("Send"), b -> say(input.getValue()))
                .bounds(boxX + boxW - 74, height - 29, 74, 20).build());

        // Loot buttons.
        if (!lootOffers.isEmpty()) {
            int py = lootPanelY();
            for (int i = 0; i < lootOffers.size(); i++) {
                final int idx = i;
                int cx = boxX + 4 + (i % 2) * lootCellW();
                int cy = py + 14 + (i / 2) * 22;
                addRenderableWidget(Button.builder(Component.empty(), b -> pickLoot(idx))
                        .bounds(cx, cy, lootCellW() - 2, 20).build());
            }
            addRenderableWidget(Button.builder(Component.literal("Close"), b -> closeLoot())
                    .bounds(boxX + boxW - 54, py + 1, 50, 12).build());
        }
    }

    private void pickLoot(int idx) {
        // Only the index is sent and the offer list is left unchanged, so the panel updates only
        // when setLoot is called again.
        if (idx < 0 || idx >= lootOffers.size()) return;
        ItemStack o = lootOffers.get(idx);
        ClientPlayNetworking.send(new Payloads.LootPick(entityId, idx));
        log.add(Component.literal("You pick " + o.getHoverName().getString() + "...")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        scroll = 0;
    }

    private void closeLoot() {
        // Closing is local only: no payload is sent, and the panel is removed by rebuilding
        // without the loot buttons.
        pendingText = input != null ? input.getValue() : "";
        lootOffers = new ArrayList<>();
        lootPicks = 0;
        rebuildWidgets();
    }

    @Override
    public void tick() {
        super.tick();
        // Periodic ping to the server while the screen is open.
        if (++pingTimer >= 20) {
            pingTimer = 0;
            ClientPlayNetworking.send(new Payloads.TalkPing(entityId));
        }
    }

    private void say(String s) {
        // Blank or whitespace-only input is ignored; otherwise the trimmed text is echoed locally,
        // sent, and the box is cleared.
        s = s.trim();
        if (s.isEmpty()) return;
        log.add(Component.literal("You: ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal(s).withStyle(ChatFormatting.WHITE)));
        ClientPlayNetworking.send(new Payloads.Say(entityId, s));
        input.setValue("");
        scroll = 0;
    }

    /** Click: inventory slot = offer item (shift = whole stack), pocket slot = toggle selection. */
    private void slotPressed(Slot sl) {
        ItemStack st = stackFor(sl);
        // Clicking an empty slot only returns focus to the input box.
        if (st.isEmpty()) {
            setFocused(input);
            return;
        }
        if (sl.kind == 2) {
            // Shift is read from the sneak key mapping at click time; the count in the local
            // message comes from the client's copy of the stack.
            boolean all = Minecraft.getInstance().options.keyShift.isDown();
            ClientPlayNetworking.send(new Payloads.Give(entityId, sl.index, all));
            int n = all ? st.getCount() : 1;
            log.add(Component.literal("You offer " + n + "x " + st.getHoverName().getString() + "...")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            scroll = 0;
        } else if (sl.kind == 1) {
            // Clicking the selected pocket again deselects it.
            selectedPocket = (selectedPocket == sl.index) ? -1 : sl.index;
        }
        setFocused(input);
    }

    private void giveHeld() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.player.getMainHandItem().isEmpty()) {
            log.add(Component.literal("Hold an item in your hand first (select it in your hotbar before pressing H).")
                    .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            return;
        }
        // Giving the held item goes through the Say payload with a fixed phrase rather than a Give
        // payload.
        ClientPlayNetworking.send(new Payloads.Say(entityId, "here, take this"));
        log.add(Component.literal("You offer your " + mc.player.getMainHandItem().getHoverName().getString() + "...")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        scroll = 0;
        setFocused(input);
    }

    private void askBack() {
        ClientPlayNetworking.send(new Payloads.AskBack(entityId, selectedPocket));
    }

    private ItemStack stackFor(Slot s) {
        return switch (s.kind) {
            // Worn and pocket slots read the last lists from setInventory, and out-of-range
            // indices count as empty.
            case 0 -> s.index < worn.size() ? worn.get(s.index) : ItemStack.EMPTY;
            case 1 -> s.index < stash.size() ? stash.get(s.index) : ItemStack.EMPTY;
            default -> {
                Minecraft mc = Minecraft.getInstance();
                // Inventory slots read the player's live inventory, so they reflect changes
                // without any update from this screen.
                yield mc.player == null ? ItemStack.EMPTY : mc.player.getInventory().getItem(s.index);
            }
        };
    }

    private Slot slotAt(int mx, int my) {
        for (Slot s : slots)
            if (mx >= s.x && mx < s.x + 18 && my >= s.y && my < s.y + 18) return s;
        return null;
    }

    private int lootPanelH() {
        // Rows are rounded up: 3 offers give 2 rows and a 60 px panel.
        int rows = (lootOffers.size() + 1) / 2;
        return rows * 22 + 16;
    }

    private int lootPanelY() {
        // Places the panel's bottom 4 px above the log box's bottom, overlapping the newest log
        // rows.
        return boxY + boxH - lootPanelH() - 4;
    }

    private int lootCellW() {
        return (boxW - 12) / 2;
    }

    private int lootCellAt(int mx, int my) {
        if (lootOffers.isEmpty()) return -1;
        int py = lootPanelY();
        for (int i = 0; i < lootOffers.size(); i++) {
            int cx = boxX + 4 + (i % 2) * lootCellW();
            int cy = py + 14 + (i / 2) * 22;
            if (mx >= cx && mx < cx + lootCellW() - 2 && my >= cy && my < cy + 20) return i;
        }
        return -1;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter is handled before the focused widget sees it, so it sends the input text wherever
        // focus is.
        if (event.key() == InputConstants.KEY_RETURN || event.key() == InputConstants.KEY_NUMPADENTER) { say(input.getValue()); return true; }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel up adds one row (older) and wheel down removes one; the result may go out of range
        // until rendering clamps it.
        scroll += scrollY > 0 ? 1 : -1;
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the dialogue is open.
        return false;
    }

    private void drawBars(GuiGraphicsExtractor g, int x, int y, int tier) {
        for (int i = 0; i < 5; i++)
            g.fill(x + i * 8, y, x + i * 8 + 7, y + 5, i < tier ? TIER_COLOR[Math.max(1, tier)] : 0xFF333333);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        // Header: name, personality, meters.
        graphics.text(font, mobName(), boxX, 6, 0xFFFFFFFF, true);
        graphics.text(font, personality.label + " - " + Personality.moodLabel(disposition),
                boxX, 17, personality.color, true);
        graphics.text(font, "Friendship: " + Personality.friendLabel(friend) + " (" + friend + ")",
                boxX, 28, 0xFFFF88CC, true);
        graphics.fill(boxX + boxW - 100, 10, boxX + boxW, 16, 0xFF222222);
        // Bar length is (disposition + 100) / 200 of 100 px; disposition 50 gives 75 px.
        graphics.fill(boxX + boxW - 100, 10, boxX + boxW - 100 + (int) (100 * ((disposition + 100) / 200f)),
                16, MobTalkClient.barColor(disposition));
        graphics.fill(boxX + boxW - 100, 30, boxX + boxW, 36, 0xFF222222);
        // Friendship maps one point per pixel, clamped to 0..100.
        graphics.fill(boxX + boxW - 100, 30, boxX + boxW - 100 + Math.max(0, Math.min(100, friend)),
                36, 0xFFFF88CC);

        // Chat log.
        graphics.fill(boxX, boxY, boxX + boxW, boxY + boxH, 0x99000000);
        List<FormattedCharSequence> flat = new ArrayList<>();
        // Log entries are rewrapped every frame at boxW - 10, so resizing reflows the text.
        for (Component t : log) flat.addAll(font.split(t, boxW - 10));
        int rows = Math.max(1, (boxH - 8) / 10);
        int maxScroll = Math.max(0, flat.size() - rows);
        // For example, 30 wrapped rows with 19 visible give maxScroll 11; scroll 2 gives end 28
        // and start 9.
        scroll = Mth.clamp(scroll, 0, maxScroll);
        int end = flat.size() - scroll;
        int start = Math.max(0, end - rows);
        for (int i = start; i < end; i++)
            graphics.text(font, flat.get(i), boxX + 5, boxY + 4 + (i - start) * 10, 0xFFFFFFFF, true);

        // Loot panel over the chat log.
        if (!lootOffers.isEmpty()) {
            int py = lootPanelY();
            graphics.fill(boxX + 2, py, boxX + boxW - 2, py + lootPanelH(), 0xEE1B1B2B);
            graphics.text(font, "Loot: pick " + lootPicks + " (click an item)", boxX + 6, py + 3,
                    0xFFFFD34D, true);
            graphics.fill(boxX + boxW - 54, py + 1, boxX + boxW - 4, py + 13, 0xFF663333);
            graphics.text(font, "Close", boxX + boxW - 42, py + 3, 0xFFFFFFFF, true);
            for (int i = 0; i < lootOffers.size(); i++) {
                int cx = boxX + 4 + (i % 2) * lootCellW();
                int cy = py + 14 + (i / 2) * 22;
                boolean hot = mouseX >= cx && mouseX < cx + lootCellW() - 2
                        && mouseY >= cy && mouseY < cy + 20;
                graphics.fill(cx, cy, cx + lootCellW() - 2, cy + 20, hot ? 0xFF4A4A66 : 0xFF2E2E44);
                ItemStack o = lootOffers.get(i);
                graphics.item(o, cx + 2, cy + 2);
                // Stacks larger than one show "up to N".
                String label = o.getHoverName().getString()
                        + (o.getCount() > 1 ? "  (up to " + o.getCount() + ")" : "");
                graphics.text(font, trim(font, label, lootCellW() - 26), cx + 22, cy + 6, 0xFFFFFFFF, true);
            }
        }

        // Right column: entity model + labelled grids + value panel.
        graphics.fill(colX - 2, 4, width - 4, colBottom, 0x66000000);
        if (entH > 0) {
            Entity e = mobEntity();
            if (e instanceof LivingEntity le) {
                // t counts seconds in a 100 s cycle; the fake mouse point moves on two sine waves
                // so the model keeps looking around.
                double t = (System.currentTimeMillis() % 100000) / 1000.0;
                // The scale fits the larger of height and 0.8x width into about 60 px; a
                // 2.9-block-tall mob gives size 20, within the 10..80 clamp.
                int size = Mth.clamp((int) (60 / Math.max(le.getBbHeight(), le.getBbWidth() * 0.8f)), 10, 80);
                float fx = (float) (colX + 88 - 80 * Math.sin(t * 0.8));
                float fy = (float) (56.0 + 8 * Math.sin(t * 1.7));
                InventoryScreen.extractEntityInInventoryFollowsMouse(graphics, colX, 6, colX + COL_W, 6 + entH,
                        size, 0.0625F, fx, fy, le);
            } else {
                graphics.text(font, "(it wandered off)", colX + 40, 50, 0xFFAAAAAA, true);
            }
        }

        graphics.text(font, "Wearing", colX + 4, labelWorn, 0xFFCCCCCC, true);
        graphics.text(font, "Pockets (click your items below)", colX + 4, labelStash, 0xFFFFD34D, true);
        graphics.text(font, "Click = give 1, Shift+click = all", colX + 4, labelInv, 0xFF66FF88, true);

        Slot hovered = null;
        for (Slot s : slots) {
            graphics.fill(s.x, s.y, s.x + 18, s.y + 18, 0xFF8B8B8B);
            graphics.fill(s.x + 1, s.y + 1, s.x + 17, s.y + 17,
                    s.kind == 1 ? 0xFF3A3320 : 0xFF2B2B2B);
            ItemStack st = stackFor(s);
            if (!st.isEmpty()) {
                graphics.item(st, s.x + 1, s.y + 1);
                graphics.itemDecorations(font, st, s.x + 1, s.y + 1);
                // Value pip on giveable items; credit pip on pocket items.
                if (s.kind == 2) {
                    // Inventory items get a value pip only when their tier is above Worthless.
                    int t = tier(unitValue(st));
                    if (t > 0) graphics.fill(s.x + 1, s.y + 13, s.x + 5, s.y + 17, TIER_COLOR[t]);
                } else if (s.kind == 1) {
                    int cr = s.index < credit.size() ? credit.get(s.index) : 0;
                    graphics.fill(s.x + 1, s.y + 13, s.x + 5, s.y + 17,
                            cr > 0 ? TIER_COLOR[Math.max(1, tier(cr / 100.0))] : 0xFF555555);
                }
            }
            // A 1 px yellow border marks the selected pocket.
            if (s.kind == 1 && s.index == selectedPocket) {
                graphics.fill(s.x, s.y, s.x + 18, s.y + 1, 0xFFFFE04A);
                graphics.fill(s.x, s.y + 17, s.x + 18, s.y + 18, 0xFFFFE04A);
                graphics.fill(s.x, s.y, s.x + 1, s.y + 18, 0xFFFFE04A);
                graphics.fill(s.x + 17, s.y, s.x + 18, s.y + 18, 0xFFFFE04A);
            }
            if (mouseX >= s.x && mouseX < s.x + 18 && mouseY >= s.y && mouseY < s.y + 18) {
                graphics.fill(s.x + 1, s.y + 1, s.x + 17, s.y + 17, 0x80FFFFFF);
                // Only non-empty slots set the hover panel; empty slots get just the highlight.
                if (!st.isEmpty()) hovered = s;
            }
        }

        // Hover value/credit panel.
        if (hovered != null) {
            ItemStack st = stackFor(hovered);
            graphics.text(font, trim(font, st.getHoverName().getString(), 168), colX + 4, statusY,
                    0xFFFFFFFF, true);
            if (hovered.kind == 2) {
                double unit = unitValue(st);
                int t = tier(unit);
                String line = "Bribe value: " + TIER_NAME[t];
                graphics.text(font, line, colX + 4, statusY + 10, TIER_COLOR[t], true);
                drawBars(graphics, colX + 4 + font.width(line) + 6, statusY + 12, t);
                if (st.getCount() > 1) {
                    // The whole-stack estimate multiplies the unit value by the count before
                    // tiering; unit 0.03 (Poor) times 8 is 0.24, which is Excellent.
                    int tStack = tier(Math.min(0.60, unit * st.getCount()));
                    graphics.text(font, "Whole stack: " + TIER_NAME[tStack], colX + 4, statusY + 20,
                            TIER_COLOR[tStack], true);
                }
            } else if (hovered.kind == 1) {
                int cr = hovered.index < credit.size() ? credit.get(hovered.index) : 0;
                if (cr > 0) {
                    int t = tier(cr / 100.0);
                    // max(1, t) keeps a small but positive credit from showing the Worthless grey.
                    graphics.text(font, "Fresh gift: " + TIER_NAME[t], colX + 4, statusY + 10,
                            TIER_COLOR[Math.max(1, t)], true);
                    graphics.text(font, "Easy to ask back", colX + 4, statusY + 20, 0xFFAAAAAA, true);
                } else {
                    graphics.text(font, "Already accepted", colX + 4, statusY + 10, 0xFFBBBBBB, true);
                    graphics.text(font, "Hard to get back", colX + 4, statusY + 20, 0xFFAAAAAA, true);
                }
            } else {
                graphics.text(font, "Worn by the mob", colX + 4, statusY + 10, 0xFFAAAAAA, true);
            }
        } else {
            graphics.text(font, "Hover an item to see its bribe value.", colX + 4, statusY + 10,
                    0xFF888888, true);
        }
    }
}
