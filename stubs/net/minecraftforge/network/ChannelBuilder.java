// Stand-in for Forge.
package net.minecraftforge.network;

/** Builds a {@link SimpleChannel} by name ("namespace:path"). */
public final class ChannelBuilder {
    private final String name;
    private int protocolVersion;

    private ChannelBuilder(String name) { this.name = name; }

    public static ChannelBuilder named(String name) { return new ChannelBuilder(name); }

    /**
     * Forge checks this version against peers; this stub doesn't.
     */
    public ChannelBuilder networkProtocolVersion(int version) {
        this.protocolVersion = version;
        return this;
    }

    public SimpleChannel simpleChannel() { return new SimpleChannel(name, protocolVersion); }
}
