// Stand-in for Forge.
package net.minecraftforge.api.distmarker;

/** The physical side a class is meant for. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
