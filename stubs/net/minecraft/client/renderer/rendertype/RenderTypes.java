// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.Identifier;

/** Factories for the render types the mod uses. */
public final class RenderTypes {
    private static final RenderType LIGHTNING = new RenderType("lightning", null);

    private RenderTypes() {
    }

    /** Untextured, translucent, additive colour quads. */
    public static RenderType lightning() { return LIGHTNING; }

    public static RenderType entityCutout(Identifier texture) { return new RenderType("entity_cutout", texture); }
}
