// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level): the server's player with the last client
// input, system messages (recorded), a respawn point, teleports, and a death message and respawning on death.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    /** Host hook: called with every system message line, as recorded in {@link #messages}. */
    public static Consumer<String> messageTap;

    /** Every system message, "[action bar] text" for action bar ones. */
    public final List<String> messages = new ArrayList<>();
    private final MinecraftServer server;
    private Input lastClientInput = Input.EMPTY;
    private RespawnConfig respawnConfig;

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {}

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }

    public Input getLastClientInput() { return lastClientInput; }
    public void setLastClientInput(Input input) { lastClientInput = input; }

    public void sendSystemMessage(Component message, boolean overlay) {
        String line = (overlay ? "[action bar] " : "") + message.getString();
        messages.add(line);
        if (messageTap != null) messageTap.accept(line);
    }

    /** Null until a bed (or the host) sets one. */
    public RespawnConfig getRespawnConfig() { return respawnConfig; }

    public void setRespawnPosition(BlockPos pos) {
        respawnConfig = pos == null ? null
                : new RespawnConfig(LevelData.RespawnData.of(level().dimension(), pos, 0f, 0f), false);
    }

    /** Dismounts and moves; only one level exists, so the level argument is the current one. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
                              float yRot, float xRot, boolean setCamera) {
        stopRiding();
        setPos(relatives.contains(Relative.X) ? getX() + x : x,
                relatives.contains(Relative.Y) ? getY() + y : y,
                relatives.contains(Relative.Z) ? getZ() + z : z);
        setYRot(relatives.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot);
        setXRot(relatives.contains(Relative.X_ROT) ? getXRot() + xRot : xRot);
        setDeltaMovement(Vec3.ZERO);
        return true;
    }

    /** Players are not removed: after the death event and the death message they respawn with full health. */
    @Override
    protected void die(DamageSource source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        sendSystemMessage(source.getLocalizedDeathMessage(this), false);
        BlockPos p = respawnConfig != null ? respawnConfig.respawnData().pos() : level().getRespawnData().pos();
        // Minecraft instead leaves the player dead until the client asks to respawn.
        setHealth(getMaxHealth());
        teleportTo(level(), p.getX() + 0.5, p.getY(), p.getZ() + 0.5, Set.of(), getYRot(), getXRot(), false);
    }
}
