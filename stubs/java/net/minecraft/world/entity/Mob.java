// Stand-in for Minecraft's Mob (net.minecraft.world.entity): goal and target selectors, brain, navigation,
// move/jump controls and a target. Concrete: plain mobs (zombie, cow, ...) are Mob instances.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    private final Brain brain = new Brain();
    private final MoveControl moveControl;
    private final JumpControl jumpControl;
    private final PathNavigation navigation;
    private LivingEntity target;
    private boolean canPickUpLoot;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        moveControl = new MoveControl(this);
        jumpControl = new JumpControl(this);
        navigation = createNavigation(level);
        registerGoals();
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    /** Monsters hunt players (an enderman, neutral, only fights a target it is given); everything strolls and looks at players. */
    protected void registerGoals() {
        // Every MONSTER melees here, while the game's skeleton shoots and its creeper explodes.
        if (getType().getCategory() == MobCategory.MONSTER) {
            goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
            if (getType() != EntityTypes.ENDERMAN) targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }
        goalSelector.addGoal(7, new RandomStrollGoal(this, 1.0));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8f));
    }

    @Override
    protected void serverAiStep(ServerLevel level) {
        targetSelector.tick();
        goalSelector.tick();
        customServerAiStep(level);
        navigation.tick();
        moveControl.tick();
        jumpControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) {}

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        return target.hurtServer(level, damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PathNavigation getNavigation() { return navigation; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public Brain getBrain() { return brain; }
    /**
     * The flag is stored but nothing reads it, so mobs never pick up items as the game's can.
     */
    public void setCanPickUpLoot(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
}
