/*
 * Lowers or raises each of a villager's trade prices once the game has recalculated its special
 * prices for a player, on the server only. The size of the change comes from the mod's mind state
 * for that villager.
 */
package com.example.mobtalk.mixin;

import com.example.mobtalk.Dialogue;
import com.example.mobtalk.MindManager;
import com.example.mobtalk.MobMind;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public abstract class VillagerMixin {
    /**
     * With require = 0, a missing injection target is skipped rather than failing the load.
     */
    @Inject(method = "updateSpecialPrices", at = @At("TAIL"), require = 0)
    private void mobtalk$scalePrices(Player player, CallbackInfo ci) {
        Villager self = (Villager)(Object)this;
        if (!(self.level() instanceof ServerLevel s)) return;
        MobMind mind = MindManager.get(self);
        double e = Dialogue.effective(self, mind, s);
        // For example, effective 1.5 and friendship 2 give round(3 + 2) = 5, and a negative result
        // raises prices instead.
        int rep = (int) Math.round(e * 2.0 + mind.friendship * 1.0);
        for (MerchantOffer o : self.getOffers()) {
            // A multiplier of 0.2 gives floor(5 × 0.2) = 1, so the price falls by 1.
            o.addToSpecialPriceDiff(-Mth.floor(rep * o.getPriceMultiplier()));
        }
    }
}
