/*
 * Adds train-linking state to each instance of the mixed-in cart class: UUIDs of a previous and a
 * next cart, a target speed, a stop-until value and a last-sign value, all exposed through the
 * TrainCartData accessors. These fields are written to the entity's NBT at the end of its own
 * write method and restored at the end of its read method, so the links survive a save and reload.
 * After each tick, and after damage, control passes to TrainManager, but only when the world's
 * field_9236 flag is false.
 */
package dev.misha.realminecarts.mixin;

import dev.misha.realminecarts.TrainCartData;
import dev.misha.realminecarts.TrainManager;

import java.util.UUID;

import net.minecraft.class_1282;
import net.minecraft.class_1688;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1688.class)
public abstract class AbstractMinecartEntityMixin implements TrainCartData {
    @Unique
    private UUID realMinecarts$previous;
    @Unique
    private UUID realMinecarts$next;
    /**
     * Loading keeps this 0.4 default when the tag has no RealMinecartsTargetSpeed entry.
     */
    @Unique
    private double realMinecarts$target = 0.4D;
    @Unique
    private long realMinecarts$stopUntil;
    /**
     * Starts at Long.MIN_VALUE, and reading a tag that lacks RealMinecartsLastSign resets it to
     * that same value.
     */
    @Unique
    private long realMinecarts$lastSign = Long.MIN_VALUE;

    @Override
    public UUID realMinecarts$getPrevious() {
        return this.realMinecarts$previous;
    }

    @Override
    public void realMinecarts$setPrevious(UUID id) {
        this.realMinecarts$previous = id;
    }

    @Override
    public UUID realMinecarts$getNext() {
        return this.realMinecarts$next;
    }

    @Override
    public void realMinecarts$setNext(UUID id) {
        this.realMinecarts$next = id;
    }

    @Override
    public double realMinecarts$getTargetSpeed() {
        return this.realMinecarts$target;
    }

    @Override
    public void realMinecarts$setTargetSpeed(double value) {
        this.realMinecarts$target = value;
    }

    @Override
    public long realMinecarts$getStopUntil() {
        return this.realMinecarts$stopUntil;
    }

    @Override
    public void realMinecarts$setStopUntil(long value) {
        this.realMinecarts$stopUntil = value;
    }

    @Override
    public long realMinecarts$getLastSign() {
        return this.realMinecarts$lastSign;
    }

    @Override
    public void realMinecarts$setLastSign(long value) {
        this.realMinecarts$lastSign = value;
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void realMinecarts$write(class_2487 nbt, CallbackInfo ci) {
        // Null links are skipped here, and the read side turns each missing key back into null.
        if (this.realMinecarts$previous != null) nbt.method_25927("RealMinecartsPrevious", this.realMinecarts$previous);
        if (this.realMinecarts$next != null) nbt.method_25927("RealMinecartsNext", this.realMinecarts$next);
        nbt.method_10549("RealMinecartsTargetSpeed", this.realMinecarts$target);
        nbt.method_10544("RealMinecartsStopUntil", this.realMinecarts$stopUntil);
        nbt.method_10544("RealMinecartsLastSign", this.realMinecarts$lastSign);
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void realMinecarts$read(class_2487 nbt, CallbackInfo ci) {
        // A link is cleared whenever its key is absent, so a link set before loading never
        // outlives a read of a tag without it.
        this.realMinecarts$previous = nbt.method_25928("RealMinecartsPrevious") ? nbt.method_25926("RealMinecartsPrevious") : null;
        this.realMinecarts$next = nbt.method_25928("RealMinecartsNext") ? nbt.method_25926("RealMinecartsNext") : null;
        if (nbt.method_10545("RealMinecartsTargetSpeed")) this.realMinecarts$target = nbt.method_10574("RealMinecartsTargetSpeed");
        this.realMinecarts$stopUntil = nbt.method_10537("RealMinecartsStopUntil");
        this.realMinecarts$lastSign = nbt.method_10545("RealMinecartsLastSign") ? nbt.method_10537("RealMinecartsLastSign") : Long.MIN_VALUE;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void realMinecarts$tick(CallbackInfo ci) {
        class_1688 cart = (class_1688) (Object) this;
        // This runs at TAIL, after the original tick body, so TrainManager sees the cart's state
        // once its own tick has finished.
        if (!cart.method_37908().field_9236) {
            TrainManager.tick(cart);
        }
    }

    @Inject(method = "damage", at = @At("TAIL"))
    private void realMinecarts$damage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1688 cart = (class_1688) (Object) this;
        // method_31481 is checked after the original damage logic has run, so destroyed is
        // reported only when that check passes after the hit; the value in cir is not consulted.
        if (cart.method_31481() && !cart.method_37908().field_9236) {
            TrainManager.destroyed(cart);
        }
    }
}
