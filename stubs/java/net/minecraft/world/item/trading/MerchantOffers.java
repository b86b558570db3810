// Stand-in for Minecraft's MerchantOffers (net.minecraft.world.item.trading): a list of offers.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
