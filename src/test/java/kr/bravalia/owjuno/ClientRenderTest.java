/*
 * Drives a booted client through Launcher and checks what reaches the render collector and GUI:
 * effect carrier geometry, HUD text and fills, player arm and leg poses, worn boot and jet models,
 * weapon animation names, and the boot model's geometry. Most tests start from scene(). A static
 * Pre listener records the pose seen before the player renderer draws, so tests can compare it
 * with the model state left after the frame.
 */
package kr.bravalia.owjuno;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.geckolib.animatable.GeoItem;

import java.util.ArrayList;
import java.util.List;

import host.Launcher;

import kr.bravalia.owjuno.client.ClientKeyMappings;
import kr.bravalia.owjuno.client.MartianOverbootsArmorModel;
import kr.bravalia.owjuno.item.MediblasterItem;
import kr.bravalia.owjuno.registry.ModItems;
import kr.bravalia.owjuno.world.entity.EffectCarrierEntity;

import net.minecraft.client.CameraType;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientRenderTest {
    /**
     * Makes listenPre register on the default bus only once, since several tests call it.
     */
    private static boolean listening;
    /**
     * Captured at RenderPlayerEvent.Pre on the latest frame; each frame overwrites them, so read
     * them right after the frame being checked.
     */
    private static HumanoidModel.ArmPose preMainArm;
    private static float[] preLeftArm;
    private static float preWalkSpeed;

    private static void listenPre() {
        if (!listening) {
            listening = true;
            BusGroup.DEFAULT.addListener(RenderPlayerEvent.Pre.class, event -> {
                preMainArm = event.getRenderState().rightArmPose;
                // The angles are copied into a new array because the model part is mutated again
                // during rendering.
                preLeftArm = rotation(event.getRenderer().getModel().leftArm);
                preWalkSpeed = event.getEntity().walkAnimation.speed();
            });
        }
    }

    /**
     * A fresh x, y, z array lets poses be compared by value with assertArrayEquals.
     */
    private static float[] rotation(ModelPart part) {
        return new float[] {part.xRot, part.yRot, part.zRot};
    }

    /** Height of the drawn left arm's lowest corner above the drawn feet. */
    private static double leftArmLift(Launcher host) {
        // The first PlayerModel submission is the local player; orElseThrow fails the test if it
        // was not drawn.
        List<Vector3f> positions = host.collector.submissions.stream()
                .filter(submission -> submission.source() instanceof PlayerModel).findFirst().orElseThrow().vertices().positions;
        // Feet are the lowest y of all player vertices. At 24 vertices per part, the left arm
        // holds indices 72 to 95, the range that subList(72, 96) takes.
        double feet = positions.stream().mapToDouble(position -> position.y).min().orElseThrow();
        // Parts are drawn head, body, right arm, left arm, six four-corner faces each.
        return positions.subList(72, 96).stream().mapToDouble(position -> position.y).min().orElseThrow() - feet;
    }

    private static Launcher scene() {
        Launcher host = Launcher.boot();
        host.newWorld();
        host.addPlayer(0.5, 0.0, 0.5);
        // Third-person back view makes the local player's own model render and reach the
        // collector.
        host.minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        return host;
    }

    private static EffectCarrierEntity carrier(Launcher host) {
        // The first EffectCarrierEntity in the client level; orElseThrow fails the test if none
        // exists yet.
        return host.clientLevel.allEntities().stream()
                .filter(EffectCarrierEntity.class::isInstance)
                .map(EffectCarrierEntity.class::cast)
                .findFirst().orElseThrow();
    }

    @Test
    void effectCarrierSubmitsLiveEffects() {
        Launcher host = scene();
        host.equip(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MEDIBLASTER.get()));
        host.equip(EquipmentSlot.FEET, new ItemStack(ModItems.MARTIAN_OVERBOOTS.get()));
        host.tick();
        host.frame();
        // Equipping alone draws no custom geometry, so later nonzero counts come from the actions.
        assertEquals(0, host.collector.vertexCount("custom"));

        // Holding attack for two ticks must leave custom vertices on the next frame, and none may
        // remain 40 ticks later.
        host.hold(host.minecraft.options.keyAttack);
        host.ticks(2);
        host.release(host.minecraft.options.keyAttack);
        host.frame();
        assertTrue(host.collector.vertexCount("custom") > 0);
        host.ticks(40);
        host.frame();
        assertEquals(0, host.collector.vertexCount("custom"));

        // Jump, release, wait two ticks, then hold jump for three ticks, so the second press comes
        // while airborne with the overboots worn. It must draw custom vertices, with the carrier
        // above y 1.0.
        host.hold(host.minecraft.options.keyJump);
        host.tick();
        host.release(host.minecraft.options.keyJump);
        host.ticks(2);
        host.hold(host.minecraft.options.keyJump);
        host.ticks(3);
        host.release(host.minecraft.options.keyJump);
        host.frame();
        assertTrue(host.collector.vertexCount("custom") > 0);
        // The carrier's position must equal the player's both here and after the effects end.
        assertEquals(host.localPlayer.position(), carrier(host).position());
        assertTrue(carrier(host).getY() > 1.0);
        host.ticks(40);
        host.frame();
        assertEquals(0, host.collector.vertexCount("custom"));
        assertEquals(host.localPlayer.position(), carrier(host).position());
    }

    @Test
    void hudLayersDrawWhileLockingAndBoosted() {
        Launcher host = scene();
        host.player.setCreative(true);
        host.look(0.0F, 0.0F);
        host.equip(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MEDIBLASTER.get()));
        host.equip(EquipmentSlot.CHEST, new ItemStack(ModItems.PULSAR_GLIDE_BOOSTER.get()));
        host.equip(EquipmentSlot.OFFHAND, new ItemStack(ModItems.HYPER_RING_ORBITAL_DEVICE.get()));
        host.tick();
        host.frame();
        // Before any ability, the HUD holds neither the single-character label checked later nor
        // any fill with RGB 0x26E2FF.
        assertFalse(host.gui.textStrings().contains("\uCD08"));
        assertTrue(host.gui.fills.stream().noneMatch(fill -> (fill.color() & 0xFFFFFF) == 0x26E2FF));

        // Orbital ray, 20 ticks, pulsar torpedo, 16 ticks: the following frame must show the texts
        // 180 | 180, G, J, V and that label.
        host.click(ClientKeyMappings.ORBITAL_RAY);
        host.ticks(20);
        host.click(ClientKeyMappings.PULSAR_TORPEDO);
        host.ticks(16);
        host.frame();
        List<String> texts = host.gui.textStrings();
        assertTrue(texts.containsAll(List.of("180 | 180", "G", "J", "V", "\uCD08")), texts::toString);
        // color >>> 24 is the alpha byte, so the fill must be visible, not merely present; the
        // 0xFFFFFF mask keeps only the RGB.
        assertTrue(host.gui.fills.stream().anyMatch(fill -> fill.color() >>> 24 > 0 && (fill.color() & 0xFFFFFF) == 0x26E2FF));
    }

    @Test
    void playerPosesAppliedAtRenderAndRestored() {
        Launcher host = scene();
        listenPre();
        host.player.setCreative(true);
        host.equip(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MEDIBLASTER.get()));
        host.equip(EquipmentSlot.OFFHAND, new ItemStack(ModItems.HYPER_RING_ORBITAL_DEVICE.get()));
        host.equip(EquipmentSlot.CHEST, new ItemStack(ModItems.GLIDE_BOOSTER.get()));
        host.tick();
        host.frame();
        assertEquals(HumanoidModel.ArmPose.ITEM, preMainArm);
        // This model object is reused across frames, so reading its fields after a frame shows
        // what rendering left behind.
        PlayerModel playerModel = host.minecraft.getEntityRenderDispatcher().getPlayerRenderer(host.localPlayer).getModel();
        float[] restingLeftArm = rotation(playerModel.leftArm);
        double restingLift = leftArmLift(host);

        host.hold(host.minecraft.options.keyAttack);
        ItemStack gun = host.localPlayer.getMainHandItem();
        // Attack stays held until getAmmo reports 168 or less, and every frame during the hold
        // must show SPYGLASS.
        while (MediblasterItem.getAmmo(gun) > 168) {
            host.tick();
            host.frame();
            assertEquals(HumanoidModel.ArmPose.SPYGLASS, preMainArm);
        }
        host.release(host.minecraft.options.keyAttack);
        // The four frames after release must read SPYGLASS, SPYGLASS, ITEM, ITEM, so the aim pose
        // outlasts the trigger by two ticks.
        List<HumanoidModel.ArmPose> after = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            host.tick();
            host.frame();
            after.add(preMainArm);
        }
        assertEquals(List.of(HumanoidModel.ArmPose.SPYGLASS, HumanoidModel.ArmPose.SPYGLASS, HumanoidModel.ArmPose.ITEM,
                HumanoidModel.ArmPose.ITEM), after);

        // Two ticks after the orbital ray key, the left arm must be at (-1.25, 0.25, -0.35) at Pre
        // and drawn over 0.2 higher than at rest. Afterwards the model's arm must equal its
        // resting rotation, so the pose applies only to the draw.
        host.click(ClientKeyMappings.ORBITAL_RAY);
        host.ticks(2);
        host.frame();
        assertArrayEquals(new float[] {-1.25F, 0.25F, -0.35F}, preLeftArm);
        assertTrue(leftArmLift(host) > restingLift + 0.2, () -> leftArmLift(host) + " vs " + restingLift);
        assertArrayEquals(restingLeftArm, rotation(host.minecraft.getEntityRenderDispatcher().getPlayerRenderer(host.localPlayer).getModel().leftArm));
        host.ticks(140);

        host.player.setCreative(false);
        host.click(ClientKeyMappings.GLIDE_BOOST);
        host.ticks(5);
        // walkSpeed is read before the frame. While gliding, Pre must see speed 0, the entity's
        // own speed must be nonzero and unchanged after the frame, and the left leg must be drawn
        // unswung.
        float walkSpeed = host.localPlayer.walkAnimation.speed();
        host.frame();
        assertEquals(0.0F, preWalkSpeed);
        assertNotEquals(0.0F, walkSpeed);
        assertEquals(walkSpeed, host.localPlayer.walkAnimation.speed());
        assertEquals(0.0F, playerModel.leftLeg.xRot, 1.0e-6F);
    }

    @Test
    void wornAndHeldModelsFollowThePlayer() {
        Launcher host = scene();
        host.equip(EquipmentSlot.FEET, new ItemStack(ModItems.MARTIAN_OVERBOOTS.get()));
        host.equip(EquipmentSlot.CHEST, new ItemStack(ModItems.GLIDE_BOOSTER.get()));
        host.equip(EquipmentSlot.MAINHAND, new ItemStack(ModItems.MEDIBLASTER.get()));
        // A 0.4 push along z makes the legs swing, so the boots have a nonzero rotation to copy.
        host.localPlayer.setDeltaMovement(0.0, 0.0, 0.4);
        host.ticks(3);
        host.frame();
        SubmitNodeCollector.Submission boots = host.collector.submissions.stream()
                .filter(submission -> submission.source() instanceof MartianOverbootsArmorModel).findFirst().orElseThrow();
        // 48 vertices is two boots, each of six four-corner faces.
        assertEquals(48, boots.vertexCount());
        MartianOverbootsArmorModel model = (MartianOverbootsArmorModel) boots.source();
        HumanoidModel<?> player = host.minecraft.getEntityRenderDispatcher().getPlayerRenderer(host.localPlayer).getModel();
        assertTrue(Math.abs(player.leftLeg.xRot) > 0.1F);
        assertArrayEquals(rotation(player.leftLeg), rotation(model.root().getChild("left_boot")));
        assertArrayEquals(rotation(player.rightLeg), rotation(model.root().getChild("right_boot")));
        assertEquals(0, host.collector.vertexCount("custom"));

        host.click(ClientKeyMappings.GLIDE_BOOST);
        host.ticks(3);
        host.frame();
        List<SubmitNodeCollector.Submission> jets = host.collector.submissions.stream()
                .filter(submission -> submission.kind().equals("custom")).toList();
        // The glide must draw exactly two custom submissions, the first with a mean x about 0.375
        // below the second's, within 0.05.
        assertEquals(2, jets.size());
        assertTrue(jets.get(0).vertexCount() > 0 && jets.get(1).vertexCount() > 0);
        assertEquals(-0.375, meanX(jets.get(0)) - meanX(jets.get(1)), 0.05);

        // One tick of attack must set the controller's current animation to fire; 20 ticks later,
        // a reload click must switch it to reload.
        host.hold(host.minecraft.options.keyAttack);
        host.tick();
        host.release(host.minecraft.options.keyAttack);
        host.frame();
        ItemStack gun = host.localPlayer.getMainHandItem();
        assertEquals("fire", animation(gun));
        host.ticks(20);
        host.click(ClientKeyMappings.RELOAD);
        host.tick();
        host.frame();
        assertEquals("reload", animation(gun));
    }

    private static double meanX(SubmitNodeCollector.Submission submission) {
        return submission.vertices().positions.stream().mapToDouble(position -> position.x).average().orElseThrow();
    }

    /**
     * Reads the current animation name from the controller kept under this stack's GeoItem id; the
     * cast fails the test if the stack is not a MediblasterItem.
     */
    private static String animation(ItemStack stack) {
        MediblasterItem item = (MediblasterItem) stack.getItem();
        return item.getAnimatableInstanceCache().getManagerForId(GeoItem.getId(stack))
                .getController(MediblasterItem.ANIMATION_CONTROLLER).getCurrentAnimationName();
    }

    @Test
    void overbootsModelBuildsOneCubePerBootCentredOnItsLeg() {
        Launcher.boot();
        MartianOverbootsArmorModel model = MartianOverbootsArmorModel.load();
        for (String name : List.of("left_boot", "right_boot")) {
            ModelPart boot = model.root().getChild(name);
            assertEquals(1, boot.cubes().size());
            ModelPart.Polygon[] faces = boot.cubes().getFirst().polygons;
            assertEquals(6, faces.length);
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            for (ModelPart.Polygon face : faces) {
                for (ModelPart.Vertex vertex : face.vertices()) {
                    minX = Math.min(minX, vertex.x());
                    maxX = Math.max(maxX, vertex.x());
                    minY = Math.min(minY, vertex.y());
                    maxY = Math.max(maxY, vertex.y());
                }
            }
            // The bounds must be x -1.1 to 1.1 and y 9.8 to 12.0, a cube 2.2 wide and 2.2 tall,
            // centred on x 0.
            assertArrayEquals(new float[] {-1.1F, 1.1F, 9.8F, 12.0F}, new float[] {minX, maxX, minY, maxY}, 1.0e-5F, name);
            for (ModelPart.Polygon face : faces) {
                // Normals point out of the boot, and a side face's top corners take the texture's top row.
                Vector3f centre = new Vector3f();
                for (ModelPart.Vertex vertex : face.vertices()) {
                    // Adding each corner divided by four gives the face centre, which the next
                    // check measures from (0, 10.9, 0), the cube's mid height.
                    centre.add(vertex.x() / 4.0F, vertex.y() / 4.0F, vertex.z() / 4.0F);
                }
                assertTrue(centre.sub(0.0F, (minY + maxY) / 2.0F, 0.0F).dot(face.normal()) > 0.0F, name);
                for (ModelPart.Vertex vertex : face.vertices()) {
                    // The check runs both ways: a side-face corner is at minY exactly when its v
                    // is 0. Faces with a vertical normal are skipped.
                    assertTrue(face.normal().y() != 0.0F || (vertex.y() == minY) == (vertex.v() == 0.0F), name);
                }
            }
        }
    }
}
