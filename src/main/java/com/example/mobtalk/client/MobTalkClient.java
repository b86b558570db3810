/*
 * Client side of the mod: while the player aims at a mob, a tick handler asks the server for its
 * info every 8 ticks and turns talk-key presses into open requests. Network receivers either store
 * Info and Route payloads in static fields or pass Reply, MobInv and LootMenu data to an open
 * MobDialogueScreen whose entityId matches. Two HUD elements drawn before the chat layer read
 * those static fields, so the receivers and the render callbacks share state only through them.
 * The card hides once Info is over 1500 ms old and the route panel once Route is over 4000 ms old;
 * neither draws while a screen is open.
 */
package com.example.mobtalk.client;

import com.example.mobtalk.MobTalkConfig;
import com.example.mobtalk.MobTalkMod;
import com.example.mobtalk.Payloads;
import com.example.mobtalk.Personality;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Client side: the talk key, the info card next to the crosshair for the aimed-at mob, the route
 * panel, and the dialogue screen opened by the server.
 */
public class MobTalkClient implements ClientModInitializer {
    private static KeyMapping talk;

    /**
     * hudId -1 means there is no card to draw; hudPers is a Personality ordinal, hudDisp is a mood
     * on the -100..+100 scale used by barColor, and hudFriend is clamped to 0..100 only when
     * drawn.
     */
    private static int hudId = -1, hudPers, hudDisp, hudFriend;
    /**
     * It is not reset when the aim is lost, so aiming at a mob again sends a Peek as soon as the
     * remaining count reaches zero.
     */
    private static int peekCooldown;
    /**
     * Wall-clock milliseconds of the last Info, used by extractHud to hide a stale card.
     */
    private static long hudAt;

    // The last route broadcast (Payloads.Route) and when it arrived.
    private static int routeId = -1, routeMode, routeSx, routeSz, routeDx, routeDz, routeCx, routeCz;
    private static String routeLabel = "";
    /**
     * Flat x,z pairs, empty until the first Route arrives.
     */
    private static int[] routeTrail = new int[0];
    private static long routeAt;

    @Override
    public void onInitializeClient() {
        KeyMapping.Category cat = KeyMapping.Category.register(MobTalkMod.id("main"));
        talk = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.mobtalk.talk", InputConstants.Type.KEYBOARD, InputConstants.KEY_H, cat));

        // While a mob is aimed at, ask the server for its info every 8 ticks; the talk key asks
        // the server to open a conversation with it. Key presses are swallowed while a screen is open.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            if (mc.player == null || mc.level == null) return;
            // Draining the queued clicks here stops presses made in a screen from sending an
            // OpenReq once it closes.
            if (mc.gui.screen() != null) {
                while (talk.consumeClick()) { }
                return;
            }
            Mob aim = aim(mc);
            if (aim != null) {
                // The pre-decrement allows one Peek per 8 aimed ticks; a count at or below zero
                // sends at once.
                if (--peekCooldown <= 0) {
                    peekCooldown = 8;
                    ClientPlayNetworking.send(new Payloads.Peek(aim.getId()));
                }
            } else hudId = -1;
            // Every queued press is consumed, but only presses made while a mob is aimed at send
            // an OpenReq.
            while (talk.consumeClick())
                if (aim != null) ClientPlayNetworking.send(new Payloads.OpenReq(aim.getId()));
        });

        ClientPlayNetworking.registerGlobalReceiver(Payloads.Info.TYPE, (p, ctx) -> {
            // The card shows whichever mob the server answered for last, which may lag one poll
            // behind a change of aim.
            hudId = p.id(); hudPers = p.personality(); hudDisp = p.mood(); hudFriend = p.friend();
            hudAt = System.currentTimeMillis();
        });
        ClientPlayNetworking.registerGlobalReceiver(Payloads.Open.TYPE, (p, ctx) ->
                ctx.client().gui.setScreen(new MobDialogueScreen(p.id(),
                        Personality.byOrdinal(p.personality()), p.mood(), p.friend(), p.greeting())));
        ClientPlayNetworking.registerGlobalReceiver(Payloads.Reply.TYPE, (p, ctx) -> {
            Screen s = ctx.client().gui.screen();
            // The id check drops replies meant for another conversation or arriving after the
            // screen closed.
            if (s instanceof MobDialogueScreen d && d.entityId == p.id())
                d.addLine(p.text(), p.mood(), p.kind(), p.friend());
        });
        ClientPlayNetworking.registerGlobalReceiver(Payloads.MobInv.TYPE, (p, ctx) -> {
            Screen s = ctx.client().gui.screen();
            if (s instanceof MobDialogueScreen d && d.entityId == p.id())
                d.setInventory(p.worn(), p.stash(), p.credit());
        });
        ClientPlayNetworking.registerGlobalReceiver(Payloads.LootMenu.TYPE, (p, ctx) -> {
            Screen s = ctx.client().gui.screen();
            if (s instanceof MobDialogueScreen d && d.entityId == p.id())
                d.setLoot(p.offers(), p.picks());
        });
        ClientPlayNetworking.registerGlobalReceiver(Payloads.Route.TYPE, (p, ctx) -> {
            // Each Route replaces the whole previous route, trail included.
            routeId = p.id();
            routeMode = p.mode();
            routeSx = p.sx(); routeSz = p.sz();
            routeDx = p.dx(); routeDz = p.dz();
            routeCx = p.cx(); routeCz = p.cz();
            routeLabel = p.label();
            routeTrail = p.trail();
            routeAt = System.currentTimeMillis();
        });

        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT, MobTalkMod.id("tooltip"), MobTalkClient::extractHud);
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT, MobTalkMod.id("route"), MobTalkClient::extractRoute);
    }

    /** The nearest mob whose hitbox the view ray hits within range. Falls back to the mob being
     *  ridden when nothing else is aimed at. */
    private static Mob aim(Minecraft mc) {
        double range = MobTalkConfig.range;
        Entity self = mc.player;
        Vec3 eye = self.getEyePosition();
        Vec3 look = self.getViewVector(1f);
        Vec3 end = eye.add(look.scale(range));
        // Broad-phase box: the player's box stretched along the view ray, then grown by 1 block so
        // pick radii near the ray are inside it.
        AABB box = self.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        Mob best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : mc.level.getEntities(self, box,
                ent -> ent instanceof Mob && ent.isAlive() && !ent.isSpectator())) {
            if (e == self.getVehicle()) continue; // the own mount is only the fallback
            AABB bb = e.getBoundingBox().inflate(e.getPickRadius());
            // clip gives the point where the segment eye..end enters the box; the squared distance
            // to that point picks the nearest mob.
            Optional<Vec3> hit = bb.clip(eye, end);
            if (hit.isPresent()) {
                double d = eye.distanceToSqr(hit.get());
                if (d < bestD) { bestD = d; best = (Mob) e; }
            }
        }
        // The mount counts only when no other mob is hit.
        if (best == null && self.getVehicle() instanceof Mob ride) best = ride;
        return best;
    }

    private static void extractHud(GuiGraphicsExtractor g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (hudId < 0 || mc.gui.screen() != null || mc.level == null || System.currentTimeMillis() - hudAt > 1500) return;
        Entity e = mc.level.getEntity(hudId);
        // The entity may have unloaded since the Info arrived.
        if (e == null) return;

        Font f = mc.font;
        String name = e.getDisplayName().getString();
        Personality p = Personality.byOrdinal(hudPers);
        String mood = Personality.moodLabel(hudDisp);
        // Width is at least 120 px; otherwise it is the wider of the name and "label  mood", plus
        // 12 px padding.
        int w = Math.max(120, Math.max(f.width(name), f.width(p.label + "  " + mood)) + 12);

        int x = mc.getWindow().getGuiScaledWidth() / 2 + 14;
        int y = mc.getWindow().getGuiScaledHeight() / 2 - 20;
        g.fill(x, y, x + w, y + 54, 0xAA000000);
        g.text(f, name, x + 5, y + 4, 0xFFFFFFFF, true);
        g.text(f, p.label, x + 5, y + 15, p.color, true);
        g.text(f, mood, x + w - 5 - f.width(mood), y + 15, barColor(hudDisp), true);
        int bx = x + 5, by = y + 29, bw = w - 10;
        g.fill(bx, by, bx + bw, by + 6, 0xFF222222);
        // Mood fill is (disp + 100) / 200 of the bar: disp 0 fills half, -100 fills nothing. The
        // value is not clamped here, unlike inside barColor.
        g.fill(bx, by, bx + (int) (bw * ((hudDisp + 100) / 200f)), by + 6, barColor(hudDisp));
        // Friendliness: label and a 0..100 bar.
        g.text(f, Personality.friendLabel(hudFriend), x + 5, y + 40, 0xFFFF88CC, true);
        int fx0 = x + w - 5 - 50;
        g.fill(fx0, y + 42, fx0 + 50, y + 46, 0xFF222222);
        // Friendliness is clamped to 0..100 and mapped onto 50 px, so 40 gives 20 px.
        g.fill(fx0, y + 42, fx0 + (int) (50 * Math.max(0, Math.min(100, hudFriend)) / 100f), y + 46, 0xFFFF88CC);
    }

    private static String trim(Font f, String s, int maxW) {
        if (f.width(s) <= maxW) return s;
        while (s.length() > 1 && f.width(s + "...") > maxW) s = s.substring(0, s.length() - 1);
        return s + "...";
    }

    /** The route panel: a turning preview of the routed entity, the destination label, and a small
     *  map with the straight line from start to destination, the trail, and the markers. */
    private static void extractRoute(GuiGraphicsExtractor g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (routeId < 0 || mc.level == null || mc.gui.screen() != null
                || System.currentTimeMillis() - routeAt > 4000) return;
        // A null entity only skips the preview; the label and map still draw.
        Entity e = mc.level.getEntity(routeId);
        Font f = mc.font;

        int w = 150, h = 160;
        int x = mc.getWindow().getGuiScaledWidth() - w - 6, y = 6;
        g.fill(x, y, x + w, y + h, 0xAA000000);

        // Entity preview, with the look target swinging side to side so the model turns.
        if (e instanceof LivingEntity le) {
            // Model size is 48 divided by the larger of the height and 0.8 times the width,
            // clamped to 8..60; a mob 1.8 high gives 26.
            int size = Mth.clamp((int) (48f / Math.max(le.getBbHeight(), le.getBbWidth() * 0.8f)), 8, 60);
            // Seconds, wrapping every 100 s; the look target swings 40 px each side of centre,
            // with one full swing about every 7.9 s.
            double t = (System.currentTimeMillis() % 100000) / 1000.0;
            float fx = (float) (x + w / 2.0 - 40 * Math.sin(t * 0.8));
            float fy = y + 34;
            InventoryScreen.extractEntityInInventoryFollowsMouse(g, x, y, x + w, y + 68, size, 0.0625f, fx, fy, le);
        }
        g.text(f, trim(f, "To: " + routeLabel, w - 8), x + 4, y + 70, 0xFFFFFFFF, true);

        // The map: one shared scale and offset for line, trail and markers. Boat routes get a water tint.
        int mx = x + 4, my = y + 82, mw = w - 8, mh = h - 82 - 18;
        g.fill(mx, my, mx + mw, my + mh, (routeMode & 1) != 0 ? 0xFF16324F : 0xFF1B2B1B);

        // The bounds start from the start, destination and current markers.
        double minX = Math.min(routeSx, Math.min(routeDx, routeCx));
        double maxX = Math.max(routeSx, Math.max(routeDx, routeCx));
        double minZ = Math.min(routeSz, Math.min(routeDz, routeCz));
        double maxZ = Math.max(routeSz, Math.max(routeDz, routeCz));
        for (int i = 0; i + 1 < routeTrail.length; i += 2) { // the trail can reach past the markers
            minX = Math.min(minX, routeTrail[i]); maxX = Math.max(maxX, routeTrail[i]);
            minZ = Math.min(minZ, routeTrail[i + 1]); maxZ = Math.max(maxZ, routeTrail[i + 1]);
        }
        // A floor of 8 blocks stops a very short route from zooming in without limit and avoids
        // dividing by zero.
        double spanX = Math.max(maxX - minX, 8), spanZ = Math.max(maxZ - minZ, 8);
        // One scale for both axes keeps the map's proportions, with a 6 px margin; for spans of
        // 100 by 20 this is min(130/100, 48/20) = 1.3.
        double scale = Math.min((mw - 12) / spanX, (mh - 12) / spanZ);
        // These offsets centre the scaled extent in the map; in that example the height 20 * 1.3 =
        // 26 leaves 11 px above and below.
        double offX = mx + 6 + (mw - 12 - spanX * scale) / 2;
        double offZ = my + 6 + (mh - 12 - spanZ * scale) / 2;

        // Even i from 0 to 28 gives 15 dots at t = 0, 1/14 ... 1.
        for (int i = 0; i <= 28; i += 2) { // straight line start to destination: faint dots
            double t = i / 28.0;
            int px = (int) (offX + (routeSx + (routeDx - routeSx) * t - minX) * scale);
            int pz = (int) (offZ + (routeSz + (routeDz - routeSz) * t - minZ) * scale);
            g.fill(px, pz, px + 1, pz + 1, 0xFF8A8A8A);
        }
        int trail = (routeMode & 1) != 0 ? 0xFF6FB7FF : 0xFF66FF88;
        for (int i = 0; i + 1 < routeTrail.length; i += 2) { // the trail, as x/z pairs
            int px = (int) (offX + (routeTrail[i] - minX) * scale);
            int pz = (int) (offZ + (routeTrail[i + 1] - minZ) * scale);
            g.fill(px, pz, px + 2, pz + 2, trail);
        }
        // The markers are drawn after the line and the trail so they sit on top, with the current
        // position last.
        int sx = (int) (offX + (routeSx - minX) * scale), sz = (int) (offZ + (routeSz - minZ) * scale);
        int dx = (int) (offX + (routeDx - minX) * scale), dz = (int) (offZ + (routeDz - minZ) * scale);
        int cx = (int) (offX + (routeCx - minX) * scale), cz = (int) (offZ + (routeCz - minZ) * scale);
        g.fill(sx - 1, sz - 1, sx + 2, sz + 2, 0xFFFFFFFF); // start: white
        g.fill(dx - 2, dz - 2, dx + 3, dz + 3, 0xFFFF4444); // destination: red
        g.fill(cx - 2, cz - 2, cx + 3, cz + 3, 0xFFFFE04A); // current position: yellow

        // Horizontal distance from the current position to the destination, rounded; the products
        // are done in double so large coordinates cannot overflow int.
        long dist = Math.round(Math.sqrt((double) (routeDx - routeCx) * (routeDx - routeCx)
                + (double) (routeDz - routeCz) * (routeDz - routeCz)));
        // Bits are checked in the order 2, 8, 4, 1, so mode 5 (boat plus digging) shows "Digging".
        String tag = (routeMode & 2) != 0 ? "You drive"
                : (routeMode & 8) != 0 ? "Bridging"
                : (routeMode & 4) != 0 ? "Digging"
                : (routeMode & 1) != 0 ? "Boat" : "Walking";
        g.text(f, dist + " blocks left  [" + tag + "]", x + 4, y + h - 13,
                (routeMode & 2) != 0 ? 0xFFFFE04A : 0xFFAAAAAA, true);
    }

    /** Mood ramp: red at -100, amber at 0, green at +100. */
    public static int barColor(int disp) {
        // disp is clamped onto t in 0..1 before blending.
        float t = Math.max(0, Math.min(1, (disp + 100) / 200f));
        int r, g, b;
        // Lower half: red stays at E0 and green rises 30 to C0, so disp 0 gives amber E0C030.
        // Upper half: red falls to 40, green rises to D0 and blue to 50, so +100 gives 40D050.
        if (t < 0.5f) { float k = t / 0.5f; r = 0xE0; g = (int) (0x30 + 0x90 * k); b = 0x30; }
        else { float k = (t - 0.5f) / 0.5f; r = (int) (0xE0 - 0xA0 * k); g = (int) (0xC0 + 0x10 * k); b = (int) (0x30 + 0x20 * k); }
        // Packs the colour as fully opaque ARGB.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
}
