// Stand-in for Minecraft's Entity (net.minecraft.world.entity): position, box-vs-block collision, riding,
// water checks, Fabric attachments and a plain save/load as maps.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.impl.attachment.AttachmentRegistryImpl;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger(1);

    private final int id = ENTITY_COUNTER.getAndIncrement();
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid;
    protected final RandomSource random;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    protected boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    private boolean removed, noGravity, customNameVisible;
    private Component customName;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = Mth.createInsecureUUID(level.getRandom());
        this.random = RandomSource.create(uuid.getLeastSignificantBits());
    }

    // ---- identity ----

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public boolean isSpectator() { return false; }

    public void discard() {
        ejectPassengers();
        stopRiding();
        removed = true;
    }

    /** Plain entities take no damage; LivingEntity overrides. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    // ---- position and rotation ----

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public int getBlockX() { return Mth.floor(x); }
    public int getBlockY() { return Mth.floor(y); }
    public int getBlockZ() { return Mth.floor(z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }

    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85f; }
    public float getPickRadius() { return 0f; }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    public Vec3 getViewVector(float partialTick) { return Vec3.directionFromRotation(xRot, yRot); }

    public double distanceToSqr(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceTo(Entity other) { return Math.sqrt(distanceToSqr(other.x, other.y, other.z)); }

    // ---- water ----

    private boolean isWater(BlockPos p) { return level.getFluidState(p).is(FluidTags.WATER); }

    /** Any block the bounding box touches holds water. */
    public boolean isInWater() {
        // Checked from the blocks on each call; the game returns a flag updated once per tick from
        // fluid heights.
        AABB b = getBoundingBox().inflate(-0.001);
        for (BlockPos p : blocksIn(b)) if (isWater(p)) return true;
        return false;
    }

    /** The eyes are in water. */
    public boolean isUnderWater() { return isWater(BlockPos.containing(x, y + getEyeHeight(), z)); }

    // ---- ticking and movement ----

    public void tick() {
        tickCount++;
        tickMotion();
        for (Entity p : List.copyOf(passengers)) {
            if (p.getVehicle() != this) continue;
            p.rideTick();
            if (p.getVehicle() == this) positionRider(p);
        }
    }

    /** A passenger is ticked by its vehicle; it does not move by itself. */
    public void rideTick() {
        deltaMovement = Vec3.ZERO;
        tick();
    }

    /** Plain entities (items): gravity, move, drag. LivingEntity and Boat replace this. */
    protected void tickMotion() {
        if (isPassenger()) return;
        Vec3 d = noGravity ? deltaMovement : deltaMovement.add(0, -0.04, 0);
        move(d);
        double f = onGround ? 0.588 : 0.98;
        deltaMovement = new Vec3(d.x * f, verticalCollision ? 0 : d.y * 0.98, d.z * f);
    }

    /** How high a step is climbed without jumping. */
    protected float maxUpStep() { return 0f; }

    /** Moves by d, stopped by solid blocks; when blocked sideways on the ground it tries a step up. */
    public void move(Vec3 d) {
        AABB bb = getBoundingBox();
        float step = maxUpStep();
        List<AABB> boxes = new ArrayList<>();
        // Every block with a non-empty collision shape blocks as a full cube, and neither entities
        // nor the world border block, unlike the game, which uses the exact shapes.
        for (BlockPos p : blocksIn(bb.expandTowards(d).expandTowards(new Vec3(0, step, 0))))
            if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty())
                boxes.add(new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1));
        Vec3 r = collide(bb, d, boxes);
        boolean blocked = r.x != d.x || r.z != d.z;
        if (blocked && step > 0 && (onGround || (d.y < 0 && r.y != d.y))) {
            Vec3 up = collide(bb, new Vec3(d.x, step, d.z), boxes);
            Vec3 down = collide(bb.move(up), new Vec3(0, -up.y + Math.min(d.y, 0), 0), boxes);
            Vec3 s = up.add(down);
            if (s.x * s.x + s.z * s.z > r.x * r.x + r.z * r.z + 1e-7) r = s;
        }
        setPos(x + r.x, y + r.y, z + r.z);
        horizontalCollision = r.x != d.x || r.z != d.z;
        verticalCollision = r.y != d.y;
        onGround = verticalCollision && d.y < 0;
    }

    /** Y first, then X, then Z, as the game does. */
    private static Vec3 collide(AABB bb, Vec3 d, List<AABB> boxes) {
        double dy = clip(boxes, bb, 1, d.y);
        bb = bb.move(0, dy, 0);
        // X is always clipped before Z; the game clips Z first when the Z movement is the larger.
        double dx = clip(boxes, bb, 0, d.x);
        bb = bb.move(dx, 0, 0);
        double dz = clip(boxes, bb, 2, d.z);
        return new Vec3(dx, dy, dz);
    }

    private static double lo(AABB b, int axis) { return axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ; }
    private static double hi(AABB b, int axis) { return axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ; }

    private static double clip(List<AABB> boxes, AABB bb, int axis, double d) {
        for (AABB o : boxes) {
            boolean overlap = true;
            for (int a = 0; a < 3; a++)
                if (a != axis && (hi(o, a) <= lo(bb, a) + 1e-7 || lo(o, a) >= hi(bb, a) - 1e-7)) overlap = false;
            if (!overlap) continue;
            if (d > 0 && lo(o, axis) >= hi(bb, axis) - 1e-7) d = Math.min(d, lo(o, axis) - hi(bb, axis));
            else if (d < 0 && hi(o, axis) <= lo(bb, axis) + 1e-7) d = Math.max(d, hi(o, axis) - lo(bb, axis));
        }
        return d;
    }

    private static List<BlockPos> blocksIn(AABB b) {
        List<BlockPos> out = new ArrayList<>();
        for (int bx = Mth.floor(b.minX); bx <= Mth.floor(b.maxX); bx++)
            for (int by = Mth.floor(b.minY); by <= Mth.floor(b.maxY); by++)
                for (int bz = Mth.floor(b.minZ); bz <= Mth.floor(b.maxZ); bz++) out.add(new BlockPos(bx, by, bz));
        return out;
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    // ---- riding ----

    public boolean startRiding(Entity newVehicle, boolean force, boolean triggerEvents) {
        // force and triggerEvents are ignored and there is no canAddPassenger check, so a vehicle
        // takes any number of riders; the game's default allows one.
        if (newVehicle == this || newVehicle == vehicle || newVehicle.isRemoved()) return false;
        stopRiding();
        vehicle = newVehicle;
        newVehicle.passengers.add(this);
        newVehicle.positionRider(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public void ejectPassengers() {
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
    }

    /** A rider sits on top of its vehicle. */
    protected void positionRider(Entity passenger) {
        passenger.setPos(x, y + getBbHeight(), z);
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }

    // ---- Fabric attachments ----

    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) { return (A) attachments.get(type); }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }

    // ---- save / load ----

    public Map<String, Object> saveData() {
        // Motion, pitch, passengers, no-gravity and name visibility are not saved, so they reset
        // on load, unlike the game's NBT save.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        m.put("uuid", uuid.toString());
        m.put("pos", List.of(x, y, z));
        m.put("yRot", (double) yRot);
        if (customName != null) m.put("name", customName.getString());
        Map<String, Object> att = new LinkedHashMap<>();
        attachments.forEach((t, v) -> {
            if (t.persistenceCodec() != null) att.put(t.identifier().toString(), encode(t, v));
        });
        m.put("attachments", att);
        addAdditionalSaveData(m);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static <A> Object encode(AttachmentType<A> type, Object value) {
        return type.persistenceCodec().encode((A) value);
    }

    /** Creates the entity saved in m (not yet added to the level); null for an unknown type. */
    public static Entity loadData(Map<String, Object> m, Level level) {
        EntityType<?> type = EntityType.byId(Identifier.parse((String) m.get("type")));
        Entity e = type == null ? null : type.create(level, EntitySpawnReason.LOAD);
        if (e == null) return null;
        e.uuid = UUID.fromString((String) m.get("uuid"));
        List<?> pos = (List<?>) m.get("pos");
        e.setPos(num(pos.get(0)), num(pos.get(1)), num(pos.get(2)));
        e.yRot = (float) num(m.get("yRot"));
        if (m.get("name") instanceof String s) e.customName = Component.literal(s);
        if (m.get("attachments") instanceof Map<?, ?> att) att.forEach((k, v) -> {
            AttachmentType<?> t = AttachmentRegistryImpl.get(Identifier.parse((String) k));
            if (t != null && t.persistenceCodec() != null) e.attachments.put(t, t.persistenceCodec().decode(v));
        });
        e.readAdditionalSaveData(m);
        return e;
    }

    protected static double num(Object o) { return ((Number) o).doubleValue(); }

    protected void addAdditionalSaveData(Map<String, Object> m) {}

    protected void readAdditionalSaveData(Map<String, Object> m) {}
}
