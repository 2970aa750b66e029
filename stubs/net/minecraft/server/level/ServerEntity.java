// Stand-in for the game (Minecraft).
package net.minecraft.server.level;

/** The server's tracker of one entity; only passed to getAddEntityPacket, never made here. */
public final class ServerEntity {
    private ServerEntity() {
    }
}
