/*
 * Registers two server hooks at startup. An entity-use handler sends a click on a class_1688 with
 * the matching held item to TrainManager.useChain, and a disconnect handler drops the leaving
 * player's pending selection. CONFIG is loaded once, when the class is initialized.
 */
package dev.misha.realminecarts;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1688;
import net.minecraft.class_1802;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RealMinecarts implements ModInitializer {
    public static final String MOD_ID = "real_minecarts";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final RealMinecartsConfig CONFIG = RealMinecartsConfig.load();

    @Override
    public void onInitialize() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (entity instanceof class_1688 cart && player.method_5998(hand).method_31574(class_1802.field_23983)) {
                // Returns before TrainManager when the world flag is set, because useChain casts
                // the world to class_3218.
                if (world.field_9236) return class_1269.field_5812;
                return TrainManager.useChain(player, cart, hand);
            }
            return class_1269.field_5811;
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
            TrainManager.clearSelection(handler.field_14140.method_5667()));
        LOGGER.info("Real Minecarts 1.0.0 initialized");
    }
}
