// Stand-in for the game (Minecraft).
package net.minecraft.world.entity.player;

/** What a player may do (creative flight, instant build ...). */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean instabuild;
}
