// Stand-in for Forge.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Where a message goes: the server, or the server players a target names. */
public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER, arg -> List.of());
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, p -> p == null ? List.of() : List.of(p));
    /** Players in the dimension, found through the level of {@code SimpleChannel.serverSender}. */
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, key -> {
        ServerPlayer known = SimpleChannel.serverSender.get();
        // Other dimensions give an empty list here. Forge resolves any loaded one.
        return known != null && known.level().dimension().equals(key) ? serverPlayers(known.level().players()) : List.of();
    });
    /** Every player in the entity's level, and the entity itself when it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT, entity -> {
        List<ServerPlayer> players = serverPlayers(entity.level().players());
        if (entity instanceof ServerPlayer self && !players.contains(self)) players.add(self);
        return players;
    });

    private final NetworkDirection direction;
    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(NetworkDirection direction, Function<T, List<ServerPlayer>> players) {
        this.direction = direction;
        this.players = players;
    }

    public PacketTarget with(T arg) { return new PacketTarget(direction, players.apply(arg)); }

    public PacketTarget noArg() { return with(null); }

    private static List<ServerPlayer> serverPlayers(List<?> all) {
        List<ServerPlayer> out = new ArrayList<>();
        for (Object p : all) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    /** A resolved target: its direction and, for client-bound messages, the receiving server players. */
    public record PacketTarget(NetworkDirection direction, List<ServerPlayer> players) {
    }
}
