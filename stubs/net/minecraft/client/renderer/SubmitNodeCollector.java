// Stand-in for the game (Minecraft).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.Model;

/**
 * Receives one frame's world geometry. Nothing is drawn: each submission runs at once into a
 * {@link CountingVertexConsumer} and is kept in {@link #submissions} so a run can read the totals.
 */
public class SubmitNodeCollector {
    /** Host hook: everything submitted this frame, in order. */
    public final List<Submission> submissions = new ArrayList<>();

    /** Runs the callback now with a snapshot of the current pose and a counting consumer. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        CountingVertexConsumer consumer = new CountingVertexConsumer();
        renderer.render(poseStack.last().copy(), consumer);
        submissions.add(new Submission("custom", renderType, consumer, null));
    }

    /**
     * Submits a model as it is currently posed (the caller runs {@code setupAnim} first); counts
     * the vertices of its visible parts under the pose stack.
     */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay) {
        CountingVertexConsumer consumer = new CountingVertexConsumer();
        model.root().render(poseStack, consumer, light, overlay);
        submissions.add(new Submission("model", renderType, consumer, model));
    }

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType) {
        submitModel(model, state, poseStack, renderType, 0xF000F0, 0);
    }

    /** Host hook: total vertices of one kind ("custom", "model", "model_part"). */
    public int vertexCount(String kind) {
        return submissions.stream().filter(s -> s.kind().equals(kind)).mapToInt(s -> s.vertices().vertexCount()).sum();
    }

    /** Draws custom geometry into a consumer under a pose. */
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    /** One submission: its kind, render type, the counted vertices and the model or part (if any). */
    public record Submission(String kind, RenderType renderType, CountingVertexConsumer vertices, Object source) {
        public int vertexCount() { return vertices.vertexCount(); }
    }
}
