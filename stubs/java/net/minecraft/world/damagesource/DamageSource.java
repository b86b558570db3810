// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource): a damage type id and the entity
// responsible, if any, which give the line shown when it kills.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }

    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String name = victim.getName().getString();
        // This is literal English text, where Minecraft builds a translatable death message.
        if (entity != null) return Component.literal(name + " was slain by " + entity.getName().getString());
        return Component.literal(name + (msgId.equals("drown") ? " drowned" : " died"));
    }
}
