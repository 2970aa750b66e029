// Stand-in for the game (Minecraft).
package net.minecraft.client.model;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.Identifier;

/** A tree of parts posed from a render state of type S. */
public abstract class Model<S> {
    protected final ModelPart root;
    private final List<ModelPart> allParts;

    protected Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        // The renderType function is dropped; the game's Model keeps it.
        this.root = root;
        this.allParts = root.getAllParts();
    }

    public final ModelPart root() { return root; }

    /** Poses the parts for this state; the base resets every part to its initial pose. */
    public void setupAnim(S state) {
        resetPose();
    }

    public final void resetPose() {
        allParts.forEach(ModelPart::resetPose);
    }
}
