// Stand-in for Minecraft's MerchantOffer (net.minecraft.world.item.trading): one trade with a price that
// moves with the special price difference.
package net.minecraft.world.item.trading;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack result;
    private final float priceMultiplier;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack costA, ItemStack result, float priceMultiplier) {
        this.baseCostA = costA;
        this.result = result;
        this.priceMultiplier = priceMultiplier;
    }

    public ItemStack getBaseCostA() {
        return baseCostA;
    }

    /** The price paid: base count + special price difference, within 1..max stack size. */
    public ItemStack getCostA() {
        // Demand and priceMultiplier are ignored here; Minecraft's getCostA also adds a
        // demand-based amount before clamping.
        return baseCostA.copyWithCount(Mth.clamp(baseCostA.getCount() + specialPriceDiff, 1, baseCostA.getMaxStackSize()));
    }

    public ItemStack getResult() {
        return result;
    }

    public void addToSpecialPriceDiff(int diff) {
        specialPriceDiff += diff;
    }

    public void resetSpecialPriceDiff() {
        specialPriceDiff = 0;
    }

    public float getPriceMultiplier() {
        return priceMultiplier;
    }
}
