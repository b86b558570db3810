// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource): a damage type id and the entity
// responsible, if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
