// Stand-in for the game and Forge: boots the mod and runs a single-player world in one JVM.
package host;

import com.geckolib.animatable.GeoItem;
import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.renderer.GeoArmorRenderer;
import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.util.GeckoLibUtil;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kr.bravalia.owjuno.OWJuno;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.Model;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Boots the mod once per JVM (with a client), then runs worlds: a server level with its players
 * and mobs, and the client's level with the local player of the same id. A tick runs the client,
 * delivers messages, runs the server and delivers its answers; a frame renders the client.
 */
public final class Launcher {
    private static final String MOD_PACKAGE = "kr.bravalia.owjuno";
    private static Launcher booted;

    /** A plain mob for scenes; tame it to make an ally. */
    public static final EntityType<Mob> MOB = new EntityType<>(Mob::new, MobCategory.MONSTER, 0.6F, 1.8F, 1.62F, null);

    public final BusGroup modBus = BusGroup.create("owjuno");
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Map<EntityType<?>, EntityRendererProvider<?>> rendererProviders = new LinkedHashMap<>();
    public AddGuiOverlayLayersEvent.LayeredDraw hudLayers;

    public MinecraftServer server;
    public ServerLevel level;
    public Minecraft minecraft;
    public ClientLevel clientLevel;
    /** The player this client plays, on both sides. */
    public ServerPlayer player;
    public LocalPlayer localPlayer;
    /** What the last frame submitted. */
    public SubmitNodeCollector collector;
    public GuiGraphicsExtractor gui;

    private Launcher() {
    }

    /** Boots the mod on first call; every later call returns the same host. */
    public static synchronized Launcher boot() {
        if (booted == null) {
            booted = new Launcher();
            booted.load();
        }
        return booted;
    }

    private void load() {
        new OWJuno(new FMLJavaModLoadingContext(modBus));
        for (Class<?> type : modClasses()) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                subscribers.add(type);
                modBus.register(type);
                BusGroup.DEFAULT.register(type);
            }
        }
        modBus.post(new RegisterEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());

        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        keyMappings.addAll(keys.keyMappings);
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        rendererProviders.putAll(renderers.renderers);
        AddGuiOverlayLayersEvent layers = new AddGuiOverlayLayersEvent();
        modBus.post(layers);
        hudLayers = layers.getLayeredDraw();

        // Held items' client extensions choose the arm pose, as the game asks them when posing.
        AvatarRenderer.armPoseResolver = (entity, hand, stack) ->
                stack.isEmpty() ? null : clientExtensions(stack).getArmPose(entity, hand, stack);
        SimpleChannel.serverSender = () -> player;
        SimpleChannel.clientReceives = target -> player != null && target.getId() == player.getId();
        newWorld();
    }

    /** Every class of the mod, found beside its start class and loaded without running its static code. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            URL root = OWJuno.class.getProtectionDomain().getCodeSource().getLocation();
            Path base = Paths.get(root.toURI()).resolve(MOD_PACKAGE.replace('.', '/'));
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                    String relative = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    String name = MOD_PACKAGE + "." + relative.substring(0, relative.length() - ".class".length());
                    classes.add(Class.forName(name, false, Launcher.class.getClassLoader()));
                }
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot list the mod's classes", e);
        }
        return classes;
    }

    /** Leaves the current world, if any, and starts an empty one with the client in it. */
    public void newWorld() {
        if (player != null) {
            BusGroup.DEFAULT.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        }
        player = null;
        localPlayer = null;
        if (minecraft != null) {
            // One tick with no world lets the client code drop what it kept of the last one.
            minecraft.setLevel(null, null);
            BusGroup.DEFAULT.post(new TickEvent.ClientTickEvent.Post());
        }
        SimpleChannel.deliverPending();
        KeyMapping.releaseAll();
        server = new MinecraftServer();
        level = new ServerLevel(server, Level.OVERWORLD);
        minecraft = Minecraft.reset();
        clientLevel = new ClientLevel(Level.OVERWORLD);
        clientLevel.serverView = level;
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        rendererProviders.forEach((type, provider) -> dispatcher.register(type, provider.create(new EntityRendererProvider.Context(dispatcher))));
    }

    /** Adds the client's player at a position; the first call makes the local player. */
    public ServerPlayer addPlayer(double x, double y, double z) {
        ServerPlayer added = new ServerPlayer(server, level);
        level.addFreshEntity(added);
        added.setPos(x, y, z);
        if (player == null) {
            player = added;
            localPlayer = new LocalPlayer(clientLevel);
            localPlayer.setId(added.getId());
            localPlayer.setUUID(added.getUUID());
            localPlayer.setPos(x, y, z);
            clientLevel.addEntity(localPlayer);
            minecraft.setLevel(clientLevel, localPlayer);
        }
        BusGroup.DEFAULT.post(new PlayerEvent.PlayerLoggedInEvent(added));
        return added;
    }

    /**
     * The local player dies and respawns: a new server entity with the same id and UUID replaces
     * the old one, and the clone and respawn events are posted.
     */
    public ServerPlayer respawn() {
        ServerPlayer old = player;
        server.getPlayerList().removePlayer(old);
        level.removeEntityNow(old);
        ServerPlayer fresh = new ServerPlayer(server, level);
        fresh.setId(old.getId());
        fresh.setUUID(old.getUUID());
        fresh.setPos(old.getX(), old.getY(), old.getZ());
        level.addFreshEntity(fresh);
        // The client keeps its LocalPlayer; in the game the client makes a new one on respawn.
        player = fresh;
        BusGroup.DEFAULT.post(new PlayerEvent.Clone(fresh, old, true));
        BusGroup.DEFAULT.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    /** Adds a mob on the server at a position; the client sees it by id. */
    public Mob addMob(double x, double y, double z) {
        Mob mob = new Mob(MOB, level);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Puts a stack in a slot of the player on both sides, as the inventory sync would. */
    public void equip(EquipmentSlot slot, ItemStack stack) {
        // Both sides hold the same ItemStack object. In the game the client gets its own copy, so
        // here a change on one side shows on the other.
        player.setItemSlot(slot, stack);
        localPlayer.setItemSlot(slot, stack);
    }

    public void placeBlock(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
    }

    /** Turns the player's view on both sides. */
    public void look(float yRot, float xRot) {
        for (Player side : List.of(player, localPlayer)) {
            side.setYRot(yRot);
            side.setXRot(xRot);
        }
    }

    /** The player crafts a stack, which fires the crafting event on both sides. */
    public void craft(ItemStack crafted) {
        BusGroup.DEFAULT.post(new PlayerEvent.ItemCraftedEvent(localPlayer, crafted));
        BusGroup.DEFAULT.post(new PlayerEvent.ItemCraftedEvent(player, crafted));
    }

    /** Holds a key until released; the press also counts as one click. */
    public void hold(KeyMapping key) {
        key.press();
    }

    public void release(KeyMapping key) {
        key.release();
    }

    public void click(KeyMapping key) {
        key.click();
    }

    public void ticks(int count) {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    /** One game tick: the client, its messages, the server, then the server's messages. */
    public void tick() {
        // Client and server take turns on one thread, and messages arrive within the same tick.
        // The game runs its integrated server on its own thread.
        tickClient();
        SimpleChannel.deliverPending();
        syncToServer();
        tickServer();
        SimpleChannel.deliverPending();
        syncToClient();
    }

    private void tickClient() {
        if (localPlayer == null) {
            BusGroup.DEFAULT.post(new TickEvent.ClientTickEvent.Post());
            return;
        }
        minecraft.tickInput();
        BusGroup.DEFAULT.post(new MovementInputUpdateEvent(localPlayer, localPlayer.input));
        interact(minecraft.options.keyAttack, 0);
        interact(minecraft.options.keyUse, 1);
        if (localPlayer.input.keyPresses.jump() && localPlayer.onGround() && !localPlayer.getAbilities().flying) {
            localPlayer.jumpFromGround();
        }
        localPlayer.getCooldowns().tick();
        for (Entity entity : clientLevel.allEntities()) {
            entity.tick();
        }
        BusGroup.DEFAULT.post(new TickEvent.ClientTickEvent.Post());
        minecraft.tickSounds();
    }

    /** A click on attack or use asks the mod first; the game's own action is left out here. */
    private void interact(KeyMapping key, int button) {
        while (key.consumeClick()) {
            BusGroup.DEFAULT.post(new InputEvent.InteractionKeyMappingTriggered(button, key, InteractionHand.MAIN_HAND));
        }
    }

    /** The client moves its own player; the server takes its position, as the movement packets would. */
    private void syncToServer() {
        if (player == null) {
            return;
        }
        // Taken as sent. The game's server checks each movement packet before accepting the
        // position.
        player.setPos(localPlayer.position());
        player.setOnGround(localPlayer.onGround());
        player.fallDistance = localPlayer.fallDistance;
        player.setYRot(localPlayer.getYRot());
        player.setXRot(localPlayer.getXRot());
    }

    private void tickServer() {
        for (ServerPlayer each : level.players()) {
            each.getCooldowns().tick();
            BusGroup.DEFAULT.post(new TickEvent.PlayerTickEvent.Post(each));
        }
        for (Entity entity : level.allEntities()) {
            if (!(entity instanceof Player)) {
                entity.tick();
            }
        }
        BusGroup.DEFAULT.post(new TickEvent.LevelTickEvent.Post(level));
        level.tickTime();
        clientLevel.tickTime();
    }

    /** A server velocity change marked hurtMarked reaches the client's player. */
    private void syncToClient() {
        if (player != null && player.hurtMarked) {
            localPlayer.setDeltaMovement(player.getDeltaMovement());
            player.hurtMarked = false;
        }
    }

    /**
     * One client frame: every client entity with a renderer, the local player with its worn and
     * held models, then the HUD layers. What was submitted stays in {@link #collector} and
     * {@link #gui}.
     */
    public void frame() {
        // Always partial tick 1, the pose at the end of the tick. The game varies it from 0 to 1
        // between ticks.
        float partialTick = 1.0F;
        minecraft.prepareFrame(partialTick);
        CameraRenderState camera = minecraft.gameRenderer.gameRenderState().levelRenderState.cameraRenderState;
        collector = new SubmitNodeCollector();
        PoseStack poseStack = new PoseStack();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        for (Entity entity : clientLevel.allEntities()) {
            EntityRenderer<?, ?> renderer = dispatcher.getRenderer(entity.getType());
            if (renderer != null) {
                EntityRenderDispatcher.submitEntity(renderer, entity, partialTick, poseStack, collector, camera);
            }
        }
        if (localPlayer != null) {
            renderPlayer(dispatcher.getPlayerRenderer(localPlayer), partialTick, poseStack, camera);
        }
        gui = new GuiGraphicsExtractor(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        hudLayers.render(gui, minecraft.getDeltaTracker());
    }

    private void renderPlayer(AvatarRenderer<AbstractClientPlayer> renderer, float partialTick, PoseStack poseStack, CameraRenderState camera) {
        AvatarRenderState state = renderer.createRenderState(localPlayer, partialTick);
        BusGroup.DEFAULT.post(new RenderPlayerEvent.Pre(localPlayer, renderer, state, poseStack, partialTick));
        renderer.getModel().setupAnim(state);
        renderer.submit(state, poseStack, collector, camera);
        for (EquipmentSlot slot : List.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD)) {
            ItemStack worn = localPlayer.getItemBySlot(slot);
            if (worn.isEmpty()) {
                continue;
            }
            GeoRenderProvider provider = geoRenderProvider(worn);
            GeoArmorRenderer<?, ?> geoRenderer = provider == null ? null : provider.getGeoArmorRenderer(worn, slot);
            if (geoRenderer != null) {
                geoRenderer.renderWorn(worn, slot, localPlayer, partialTick, poseStack, collector);
                continue;
            }
            Model<?> model = clientExtensions(worn).getGenericArmorModel(state, worn, slot, renderer.getModel());
            if (model != renderer.getModel()) {
                submitArmor(model, state, poseStack);
            }
        }
        ItemStack held = localPlayer.getMainHandItem();
        GeoRenderProvider provider = held.isEmpty() ? null : geoRenderProvider(held);
        GeoItemRenderer<?> itemRenderer = provider == null ? null : provider.getGeoItemRenderer();
        if (itemRenderer != null) {
            itemRenderer.renderHeld(held, localPlayer, partialTick, poseStack, collector);
        }
        BusGroup.DEFAULT.post(new RenderPlayerEvent.Post(localPlayer, renderer, state, poseStack, partialTick));
    }

    @SuppressWarnings("unchecked")
    private void submitArmor(Model<?> model, AvatarRenderState state, PoseStack poseStack) {
        Model<AvatarRenderState> armor = (Model<AvatarRenderState>) model;
        armor.setupAnim(state);
        collector.submitModel(armor, state, poseStack, RenderTypes.entityCutout(Identifier.fromNamespaceAndPath("minecraft", "textures/misc/white.png")));
    }

    private static IClientItemExtensions clientExtensions(ItemStack stack) {
        IClientItemExtensions[] found = {IClientItemExtensions.DEFAULT};
        stack.getItem().initializeClient(extensions -> found[0] = extensions);
        return found[0];
    }

    private static GeoRenderProvider geoRenderProvider(ItemStack stack) {
        return stack.getItem() instanceof GeoItem geoItem ? GeckoLibUtil.getRenderProvider(geoItem) : null;
    }

    /** Boots the mod and prints what it registered. */
    public static void main(String[] args) {
        Launcher host = boot();
        for (ForgeRegistry<?> registry : ForgeRegistries.all().values()) {
            System.out.println(registry.getRegistryKey() + ": " + registry.size());
            registry.getEntries().keySet().forEach(id -> System.out.println("  " + id));
        }
        for (SimpleChannel channel : SimpleChannel.CHANNELS) {
            System.out.println("channel " + channel.getName() + ": " + channel.messageCount() + " messages");
        }
        System.out.println("key mappings: " + host.keyMappings.size());
        host.keyMappings.forEach(key -> System.out.println("  " + key));
        System.out.println("entity renderers: " + host.rendererProviders.size());
        host.rendererProviders.keySet().forEach(type -> System.out.println("  " + type));
        System.out.println("HUD layers: " + host.hudLayers.layers.size());
        host.hudLayers.layers.keySet().forEach(id -> System.out.println("  " + id));
    }

    /** A plain living mob: it falls, takes damage and dies; tamed, it is the owner's ally. */
    public static final class Mob extends TamableAnimal {
        public Mob(EntityType<? extends Mob> type, Level level) {
            super(type, level);
        }
    }
}
