// Stand-in for Minecraft's Villager (net.minecraft.world.entity.npc.villager): trade offers by profession,
// special prices reset when a player starts trading, and a brain that now and then sets a WALK_TARGET and walks to it.
package net.minecraft.world.entity.npc.villager;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    private String profession;
    private MerchantOffers offers;
    private BlockPos walkingTo;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        profession = getRandom().nextBoolean() ? "farmer" : "armorer";
    }

    /** Villagers are driven by their brain, not goals. */
    @Override
    protected void registerGoals() {}

    /** The novice trades of the profession (as in the game). */
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            if (profession.equals("farmer")) {
                offers.add(new MerchantOffer(new ItemStack(Items.WHEAT, 20), new ItemStack(Items.EMERALD), 0.05f));
                offers.add(new MerchantOffer(new ItemStack(Items.POTATO, 26), new ItemStack(Items.EMERALD), 0.05f));
                offers.add(new MerchantOffer(new ItemStack(Items.EMERALD), new ItemStack(Items.BREAD, 6), 0.05f));
            } else {
                offers.add(new MerchantOffer(new ItemStack(Items.IRON_INGOT, 4), new ItemStack(Items.EMERALD), 0.05f));
                offers.add(new MerchantOffer(new ItemStack(Items.EMERALD, 5), new ItemStack(Items.IRON_HELMET), 0.2f));
                offers.add(new MerchantOffer(new ItemStack(Items.EMERALD, 4), new ItemStack(Items.IRON_BOOTS), 0.2f));
            }
        }
        return offers;
    }

    @Override
    protected void addAdditionalSaveData(Map<String, Object> m) {
        super.addAdditionalSaveData(m);
        m.put("profession", profession);
    }

    @Override
    protected void readAdditionalSaveData(Map<String, Object> m) {
        super.readAdditionalSaveData(m);
        if (m.get("profession") instanceof String p) profession = p;
    }

    /**
     * Only resets and updates prices; the game's version also sets the trading player and opens
     * the trading screen.
     */
    public void startTrading(Player player) {
        for (MerchantOffer o : getOffers()) o.resetSpecialPriceDiff();
        updateSpecialPrices(player);
    }

    /** The game applies gossip reputation here; the stand-in has no gossip, so only mixins change prices. */
    private void updateSpecialPrices(Player player) {
    }

    /** Walk to WALK_TARGET once set; drop it when there (or stuck); stop if someone else erases it. */
    @Override
    protected void customServerAiStep(ServerLevel level) {
        Optional<BlockPos> target = getBrain().getMemory(MemoryModuleType.WALK_TARGET);
        if (target.isPresent()) {
            BlockPos p = target.get();
            if (!p.equals(walkingTo)) {
                walkingTo = p;
                getNavigation().moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 0.5);
            } else if (getNavigation().isDone()) {
                getBrain().eraseMemory(MemoryModuleType.WALK_TARGET);
                walkingTo = null;
            }
            return;
        }
        if (walkingTo != null) {
            getNavigation().stop();
            walkingTo = null;
        }
        if (!isVehicle() && getRandom().nextInt(100) == 0)
            getBrain().setMemory(MemoryModuleType.WALK_TARGET,
                    blockPosition().offset(getRandom().nextInt(17) - 8, 0, getRandom().nextInt(17) - 8));
    }
}
