// Stand-in for Forge.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * A message channel: each message is encoded to bytes at send, queued, and decoded and handled on
 * delivery ({@link #deliverPending()}), in one JVM.
 */
public final class SimpleChannel {
    /** Host hook: every built channel. */
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    /** Host hook: the server player that client-to-server messages come from. */
    public static Supplier<ServerPlayer> serverSender = () -> null;
    /** Host hook: true for the server player whose client is the local client. */
    public static Predicate<ServerPlayer> clientReceives = player -> false;
    /** Host hook: every message delivered (decoded), in order. */
    public static final List<Object> DELIVERED = new ArrayList<>();
    private static final Deque<Pending> QUEUE = new ArrayDeque<>();

    private final String name;
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();
    private final Map<Integer, Message<?>> byId = new LinkedHashMap<>();
    private boolean built;

    SimpleChannel(String name, int protocolVersion) {
        // protocolVersion is dropped, so no version check happens, unlike Forge's handshake.
        this.name = name;
    }

    public String getName() { return name; }

    /** Host hook: number of messages registered (known once built). */
    public int messageCount() { return byId.size(); }

    public <T> MessageBuilder<T> messageBuilder(Class<T> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    /** Closes the channel: messages added later are not part of it. */
    public SimpleChannel build() {
        if (!built) {
            built = true;
            CHANNELS.add(this);
        }
        return this;
    }

    /** Encodes the message to bytes now and queues them for {@link #deliverPending()}. */
    public void send(Object message, PacketDistributor.PacketTarget target) {
        if (!built) throw new IllegalStateException("Channel " + name + " is not built");
        Message<?> m = byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        if (m.direction != target.direction()) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " is " + m.direction + ", sent " + target.direction());
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        m.encodeRaw(message, buf);
        // A client-bound message is queued once, and only when a target is the local client's
        // player. Forge sends it to each target player.
        boolean deliver = m.direction == NetworkDirection.PLAY_TO_SERVER || target.players().stream().anyMatch(clientReceives);
        if (deliver) QUEUE.add(new Pending(m, buf.toByteArray()));
    }

    /** Host hook: decodes and handles every queued message (also those sent while delivering). */
    public static void deliverPending() {
        while (!QUEUE.isEmpty()) {
            Pending p = QUEUE.poll();
            ServerPlayer sender = p.message.direction == NetworkDirection.PLAY_TO_SERVER ? serverSender.get() : null;
            Object decoded = p.message.deliver(new RegistryFriendlyByteBuf(p.bytes), new CustomPayloadEvent.Context(sender, p.message.direction));
            DELIVERED.add(decoded);
        }
    }

    private record Pending(Message<?> message, byte[] bytes) {
    }

    private record Message<T>(Class<T> type, int id, NetworkDirection direction, BiConsumer<T, RegistryFriendlyByteBuf> encoder,
            Function<RegistryFriendlyByteBuf, T> decoder, BiConsumer<T, CustomPayloadEvent.Context> consumer) {
        void encodeRaw(Object message, RegistryFriendlyByteBuf buf) { encoder.accept(type.cast(message), buf); }

        T deliver(RegistryFriendlyByteBuf buf, CustomPayloadEvent.Context context) {
            T decoded = decoder.apply(buf);
            if (buf.readableBytes() != 0) throw new IllegalStateException(type.getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
            consumer.accept(decoded, context);
            return decoded;
        }
    }

    /** Collects one message's codec and handler; {@link #add()} registers it. */
    public final class MessageBuilder<T> {
        private final Class<T> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<T, RegistryFriendlyByteBuf> encoder;
        private Function<RegistryFriendlyByteBuf, T> decoder;
        private BiConsumer<T, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(Class<T> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<T> encoder(BiConsumer<T, RegistryFriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<T> decoder(Function<RegistryFriendlyByteBuf, T> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<T> consumer(BiConsumer<T, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public SimpleChannel add() {
            if (built) return SimpleChannel.this;
            if (encoder == null || decoder == null || consumer == null) throw new IllegalStateException("Incomplete message " + type.getName());
            if (byId.containsKey(id) || byType.containsKey(type)) throw new IllegalStateException("Duplicate message " + id + " " + type.getName());
            Message<T> m = new Message<>(type, id, direction, encoder, decoder, consumer);
            byType.put(type, m);
            byId.put(id, m);
            return SimpleChannel.this;
        }
    }
}
