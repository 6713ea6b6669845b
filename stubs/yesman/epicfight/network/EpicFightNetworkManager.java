// Stand-in for Epic Fight's EpicFightNetworkManager: keeps each packet sent and to whom, to be read.
package yesman.epicfight.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EpicFightNetworkManager {

    public static final List<Sent> SENT = new ArrayList<>();

    /**
     * Only records each packet with its receiver; Epic Fight's manager sends it over the network.
     */
    public static void sendToPlayer(Object packet, ServerPlayer player, Object... others) {
        SENT.add(new Sent("player", player, packet));
        for (Object other : others) {
            SENT.add(new Sent("player", player, other));
        }
    }

    public static void sendToAllPlayerTrackingThisEntity(Object packet, Entity entity) {
        SENT.add(new Sent("trackers of", entity, packet));
    }

    public record Sent(String to, Entity entity, Object packet) {
    }

    public static final class PayloadBundleBuilder {

        private final List<Object> packets = new ArrayList<>();

        public static PayloadBundleBuilder beginWith(Object packet) {
            return new PayloadBundleBuilder().and(packet);
        }

        public PayloadBundleBuilder and(Object packet) {
            packets.add(packet);
            return this;
        }

        public void send(BiConsumer<Object, Object[]> sender) {
            sender.accept(packets.get(0), packets.subList(1, packets.size()).toArray());
        }
    }
}
