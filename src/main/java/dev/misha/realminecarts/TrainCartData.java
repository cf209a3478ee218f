/*
 * Per-cart state that TrainManager reaches by casting carts: previous and next neighbour UUIDs
 * forming a two-way linked train, a target speed, a stop deadline in world time and a packed
 * position of the last sign.
 */
package dev.misha.realminecarts;

import java.util.UUID;

public interface TrainCartData {
    UUID realMinecarts$getPrevious();
    void realMinecarts$setPrevious(UUID previous);
    UUID realMinecarts$getNext();
    void realMinecarts$setNext(UUID next);
    double realMinecarts$getTargetSpeed();
    void realMinecarts$setTargetSpeed(double speed);
    long realMinecarts$getStopUntil();
    void realMinecarts$setStopUntil(long stopUntil);
    long realMinecarts$getLastSign();
    void realMinecarts$setLastSign(long lastSign);
}
