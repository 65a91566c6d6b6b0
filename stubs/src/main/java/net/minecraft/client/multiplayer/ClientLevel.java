// Stand-in for the host's class (Minecraft and NeoForge are not served here): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's copy of the world, kept up to date by the server level's block updates. */
public class ClientLevel extends Level {
    public ClientLevel(long seed) {
        super(true, RandomSource.create(seed + 1));
    }

    @Override
    public List<? extends Player> players() {
        return List.of();
    }
}
