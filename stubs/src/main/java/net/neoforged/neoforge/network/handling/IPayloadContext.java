// Stand-in for NeoForge's IPayloadContext: what a payload handler knows about its sender or receiver.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** The host implements this; player() is the sender on the server and the local player on the client. */
public interface IPayloadContext {
	Player player();
}
