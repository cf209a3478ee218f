// The example: the server's part, on the stand-ins for the game, with the mod loaded by the stand-in loader.
package example;

import dev.misha.realminecarts.TrainCartData;

import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;

public final class Example {
    private static class_3218 world;
    private static class_3222 player;
    private static class_1688[] carts;
    private static int read;

    public static void main(String[] args) throws Exception {
        StandInLoader.launch();
        world = new class_3218();
        player = new class_3222(world);
        world.addEntity(player);
        class_1799 chains = new class_1799(class_1802.field_23983, 8);
        player.setStackInHand(class_1268.field_5808, chains);
        // Four carts on a line along +z, the furnace cart in front.
        carts = new class_1688[] {new class_1696(world, 0.5, 0, 4.55), new class_1695(world, 0.5, 0, 3.2), new class_1695(world, 0.5, 0, 1.85), new class_1695(world, 0.5, 0, 0.5)};
        for (class_1688 c : carts) world.addEntity(c);
        for (int i = 0; i + 1 < carts.length; i++) {
            use(carts[i]);
            use(carts[i + 1]);
        }
        System.out.println("chains left in hand: " + chains.method_7947() + " of 8");
        player.startRiding(carts[1]);
        class_2338 rail = new class_2338(0, 0, 12);
        world.setBlockState(rail, new class_2680(class_2246.field_10546));
        world.setPower(rail, 8);
        world.placeSign(new class_2338(2, 0, 30), "[Station]", "Harbor");
        world.placeSign(new class_2338(2, 0, 50), "[Stop]", "2");
        System.out.println("activator rail at z 12 with power 8, [Station] Harbor at z 30, [Stop] 2 at z 50; the player rides cart 2");
        for (int t = 1; t <= 180; t++) {
            world.tick();
            if (t % 20 == 0) System.out.printf("tick %d: head at %s, speed %.3f, target %.2f; tail at %s%n", t, carts[0].method_19538(),
                carts[0].method_18798().method_37267(), data(carts[0]).realMinecarts$getTargetSpeed(), carts[3].method_19538());
            tell();
        }
        class_2487 nbt = new class_2487();
        carts[1].method_5652(nbt);
        class_1695 loaded = new class_1695(world, 0, 0, 0);
        loaded.method_5749(nbt);
        TrainCartData d = data(loaded);
        System.out.printf("cart 2 saved and loaded into a fresh cart at %s: previous is cart %d, next is cart %d, target %.2f%n", loaded.method_19538(),
            index(d.realMinecarts$getPrevious()), index(d.realMinecarts$getNext()), d.realMinecarts$getTargetSpeed());
        int hits = 0;
        while (!carts[3].method_31481()) {
            carts[3].method_5643(new class_1282(), 1.0F);
            hits++;
        }
        System.out.println("cart 4 removed after " + hits + " hits; cart 3's next is now " + data(carts[2]).realMinecarts$getNext() + "; stacks dropped: " + world.drops.size());
        use(carts[0]);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), new MinecraftServer());
        System.out.println("the player left with cart 1 selected");
        use(carts[2]);
        System.out.println("sounds played: " + world.sounds + "; particles: " + world.particles);
    }

    private static void use(class_1688 cart) {
        System.out.println("use chain on cart " + index(cart.method_5667()) + ": " + UseEntityCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, cart, null));
        tell();
    }

    private static void tell() {
        while (read < player.messages.size()) System.out.println("  the player reads: " + player.messages.get(read++).getString());
    }

    private static int index(UUID id) {
        for (int i = 0; i < carts.length; i++) if (carts[i].method_5667().equals(id)) return i + 1;
        return 0;
    }

    private static TrainCartData data(class_1688 cart) { return (TrainCartData) cart; }
}
