/*
 * Links carts into trains and drives them every tick. A player's first click on a cart is
 * remembered in SELECTIONS, and a second click on another cart links the two ends. Each link is
 * stored on both carts as previous/next UUIDs and is resolved through the server world every time
 * it is followed. In tick, a cart with a previous link does no train work. The head collects the
 * train, applies activator and sign control, steps its own speed toward the target, and then
 * springs each follower toward the preferred spacing, front to back.
 */
package dev.misha.realminecarts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1688;
import net.minecraft.class_1696;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

public final class TrainManager {
    /**
     * Maps a player UUID to the UUID of that player's first selected cart. An entry lasts until
     * the next click, a sneaking unlink, or clearSelection.
     */
    private static final Map<UUID, UUID> SELECTIONS = new HashMap<>();

    private TrainManager() {}

    public static class_1269 useChain(class_1657 player, class_1688 clicked, class_1268 hand) {
        TrainCartData cd = data(clicked);
        // A sneaking click on a cart with any link unlinks it. A sneaking click on an unlinked
        // cart falls through to normal selection.
        if (player.method_5715() && (cd.realMinecarts$getPrevious() != null || cd.realMinecarts$getNext() != null)) {
            int links = disconnectAll(clicked);
            // links is 0 to 2, so at most two items are given back.
            if (links > 0) player.method_31548().method_7398(new class_1799(class_1802.field_23983, links));
            player.method_7353(class_2561.method_43471("message.real_minecarts.disconnected"), true);
            SELECTIONS.remove(player.method_5667());
            return class_1269.field_21466;
        }
        // remove consumes the pending pick, so every outcome below leaves the player with no
        // selection and the next click starts over.
        UUID firstId = SELECTIONS.remove(player.method_5667());
        if (firstId == null) {
            SELECTIONS.put(player.method_5667(), clicked.method_5667());
            player.method_7353(class_2561.method_43471("message.real_minecarts.first_selected"), true);
            return class_1269.field_21466;
        }
        // The first cart is looked up by UUID in the clicked cart's world. It fails if that cart
        // is gone, is not a class_1688, or is the same cart clicked twice.
        class_1297 found = ((class_3218) clicked.method_37908()).method_14190(firstId);
        if (!(found instanceof class_1688 first) || first == clicked) {
            player.method_7353(class_2561.method_43471("message.real_minecarts.selection_lost"), true);
            return class_1269.field_21466;
        }
        // Squared distances are compared to avoid a square root: at 4.0, carts more than 4 apart
        // (squared 16) are rejected.
        if (first.method_5858(clicked) > RealMinecarts.CONFIG.linkUseDistance * RealMinecarts.CONFIG.linkUseDistance) {
            player.method_7353(class_2561.method_43471("message.real_minecarts.too_far"), true);
            return class_1269.field_21466;
        }
        if (!connect(first, clicked)) {
            player.method_7353(class_2561.method_43471("message.real_minecarts.cannot_connect"), true);
            return class_1269.field_21466;
        }
        // The item is taken only after a successful link, and not when the player's ability flag
        // is set.
        if (!player.method_31549().field_7477) player.method_5998(hand).method_7934(1);
        player.method_7353(class_2561.method_43471("message.real_minecarts.connected"), true);
        clicked.method_37908().method_8396(null, clicked.method_24515(), class_3417.field_24063, class_3419.field_15245, 0.8F, 1.2F);
        return class_1269.field_21466;
    }

    public static void clearSelection(UUID id) { SELECTIONS.remove(id); }

    /**
     * Only the ends of chains join: a's tail to b's head, or b's tail to a's head. A chain is
     * rejected if it loops or has a link that does not resolve (size -1), and the two ends of one
     * chain are not joined, as that would close it into a loop. Combined length must not
     * pass maxTrainLength, so 5 + 8 = 13 fails at 12.
     */
    private static boolean connect(class_1688 a, class_1688 b) {
        // componentSize counts every cart chained to a or b, not just the two clicked carts.
        if (componentSize(a) < 0 || componentSize(b) < 0) return false;
        if (componentSize(a) + componentSize(b) > RealMinecarts.CONFIG.maxTrainLength) return false;
        TrainCartData ad = data(a), bd = data(b);
        // a is a tail and b is a head. If collect(b) reaches a, they are the head and tail of one
        // chain.
        if (ad.realMinecarts$getNext() == null && bd.realMinecarts$getPrevious() == null && !collect(b).contains(a)) {
            ad.realMinecarts$setNext(b.method_5667()); bd.realMinecarts$setPrevious(a.method_5667()); return true;
        }
        if (bd.realMinecarts$getNext() == null && ad.realMinecarts$getPrevious() == null && !collect(a).contains(b)) {
            bd.realMinecarts$setNext(a.method_5667()); ad.realMinecarts$setPrevious(b.method_5667()); return true;
        }
        return false;
    }

    // Counts the carts in the whole chain containing this cart; -1 on loops or unloaded links.
    private static int componentSize(class_1688 cart) {
        // Walks previous links back to the head, then counts forward. seen is cleared between the
        // two passes because the backward pass already holds some of the same carts.
        class_1688 head = cart;
        Set<UUID> seen = new HashSet<>();
        while (data(head).realMinecarts$getPrevious() != null) {
            // A UUID seen twice while walking back means the previous links form a loop.
            if (!seen.add(head.method_5667())) return -1;
            head = resolve(head, data(head).realMinecarts$getPrevious());
            if (head == null) return -1;
        }
        int count = 0; seen.clear();
        while (head != null) {
            if (!seen.add(head.method_5667())) return -1;
            count++;
            UUID next = data(head).realMinecarts$getNext();
            head = next == null ? null : resolve(head, next);
            if (next != null && head == null) return -1;
        }
        return count;
    }

    public static void tick(class_1688 cart) {
        TrainCartData d = data(cart);
        if (d.realMinecarts$getPrevious() != null) {
            // A follower whose previous cart cannot be resolved is halted instead of coasting.
            if (resolve(cart, d.realMinecarts$getPrevious()) == null) cart.method_18799(class_243.field_1353);
            return;
        }
        List<class_1688> train = collect(cart);
        // A looping, over-long or broken chain halts the head and skips all train logic.
        if (train == null) { cart.method_18799(class_243.field_1353); return; }
        // A lone unlinked cart is left to its normal movement.
        if (train.size() == 1 && d.realMinecarts$getNext() == null) return;
        class_3218 world = (class_3218) cart.method_37908();
        long time = world.method_8510();
        updateActivatorTarget(cart);
        // A stop found by checkStation sets stopUntil, so the test just below halts the train on
        // the same tick.
        checkStation(cart, train, time);
        if (d.realMinecarts$getStopUntil() > time) {
            for (class_1688 c : train) c.method_18799(class_243.field_1353);
            return;
        }
        int furnaces = 0;
        for (class_1688 c : train) if (c instanceof class_1696) furnaces++;
        // The stored target is clamped into 0..maximumSpeed before use.
        double target = Math.min(RealMinecarts.CONFIG.maximumSpeed, Math.max(0.0, d.realMinecarts$getTargetSpeed()));
        class_243 velocity = cart.method_18798();
        // Direction comes from horizontal velocity when its squared length exceeds 1e-4 (speed
        // about 0.01). Otherwise it comes from the cart's facing angle, so a standing train starts
        // off the way it faces.
        class_243 dir = velocity.method_37268() > 1.0E-4
            ? new class_243(velocity.field_1352, 0, velocity.field_1350).method_1029()
            : class_243.method_1030(0, cart.method_36454()).method_18805(1, 0, 1).method_1029();
        // Each class_1696 in the train adds furnaceTractionBonus. With defaults, two give 0.025 *
        // (1 + 2 * 0.35) = 0.0425 per tick.
        double accel = RealMinecarts.CONFIG.accelerationPerTick * (1 + furnaces * RealMinecarts.CONFIG.furnaceTractionBonus);
        double speed = velocity.method_37267();
        // Speed moves toward the target by at most accel: speed 0.1, target 0.4 and accel 0.025
        // give 0.125.
        speed += class_3532.method_15350(target - speed, -accel, accel);
        // The factor applies after the step on every tick of the bend, so 0.4 drops to 0.288 and
        // is held low while the bend lasts.
        if (isSharpCurve(train)) speed *= RealMinecarts.CONFIG.sharpCurveSpeedMultiplier;
        // Only horizontal velocity is replaced; the vertical part is kept.
        cart.method_18800(dir.field_1352 * speed, velocity.field_1351, dir.field_1350 * speed);
        // Followers go front to back, so each one blends toward a leader velocity already updated
        // this tick.
        for (int i = 1; i < train.size(); i++) {
            class_1688 ahead = train.get(i - 1), follow = train.get(i);
            class_243 delta = ahead.method_19538().method_1020(follow.method_19538());
            double dist = delta.method_1033();
            if (RealMinecarts.CONFIG.highSpeedBreaksLinks
                    && ahead.method_18798().method_37267() > RealMinecarts.CONFIG.breakSpeed
                    && dist > RealMinecarts.CONFIG.breakStretchDistance) {
                // The follower becomes the head of its own chain. The loop stops here because the
                // carts behind it no longer belong to this train.
                breakLink(ahead, follow, true);
                break;
            }
            // A near-zero delta has no usable direction to normalize.
            if (dist < 1.0E-3) continue;
            // Spring toward the preferred spacing, blended with the leading cart's velocity.
            class_243 pull = delta.method_1029().method_1021((dist - RealMinecarts.CONFIG.preferredSpacing) * RealMinecarts.CONFIG.springStrength);
            // At dist 2.0, with spacing 1.35 and strength 0.16, the pull is 0.104 toward the
            // leader. Below the spacing the sign flips and the pull pushes the follower back.
            class_243 desired = ahead.method_18798().method_1019(pull);
            // Blends the current velocity toward desired by the damping fraction, so 0.32 closes
            // about a third of the gap each tick.
            follow.method_18799(follow.method_18798().method_35590(desired, RealMinecarts.CONFIG.damping));
            // Inside minimumSpacing the follower also gets an extra 0.08 push away from the
            // leader.
            if (dist < RealMinecarts.CONFIG.minimumSpacing) follow.method_45319(delta.method_1029().method_1021(-0.08));
        }
        // Runs on the same 10-tick beat as checkStation.
        if (time % 10L == 0L) particles(world, train);
    }

    /**
     * Follows next links from the given cart and returns the carts in order. It returns null on a
     * repeated UUID, a link that does not resolve, or an attempt to add more than maxTrainLength
     * carts. Called on the head, it yields the whole train front first.
     */
    private static List<class_1688> collect(class_1688 head) {
        List<class_1688> out = new ArrayList<>();
        Set<UUID> seen = new HashSet<>();
        for (class_1688 cur = head; cur != null; ) {
            if (!seen.add(cur.method_5667()) || out.size() >= RealMinecarts.CONFIG.maxTrainLength) return null;
            out.add(cur);
            UUID n = data(cur).realMinecarts$getNext();
            if (n == null) break;
            cur = resolve(cur, n);
            if (cur == null) return null;
        }
        return out;
    }

    // Maps the activator rail's redstone power (1-15) onto the configured speed range.
    private static void updateActivatorTarget(class_1688 cart) {
        class_1937 w = cart.method_37908();
        class_2338 p = cart.method_24515();
        // Checks the cart's own block first, then the block below it.
        if (!w.method_8320(p).method_27852(class_2246.field_10546)) p = p.method_10074();
        if (!w.method_8320(p).method_27852(class_2246.field_10546)) return;
        int signal = w.method_49804(p);
        // Signal 1 gives minimumSignalSpeed and 15 gives maximumSpeed. With 0.12 and 0.8, signal 8
        // gives 0.12 + 0.68 * 7 / 14 = 0.46.
        double speed = signal <= 0 ? 0 : RealMinecarts.CONFIG.minimumSignalSpeed +
            (RealMinecarts.CONFIG.maximumSpeed - RealMinecarts.CONFIG.minimumSignalSpeed) * (signal - 1) / 14.0;
        // The target is written only while on the block and is kept after the cart leaves it.
        data(cart).realMinecarts$setTargetSpeed(speed);
    }

    private static boolean isSharpCurve(List<class_1688> train) {
        // Fewer than three carts have no middle cart to bend at.
        if (train.size() < 3) return false;
        for (int i = 1; i < train.size() - 1; i++) {
            class_243 a = train.get(i - 1).method_19538().method_1020(train.get(i).method_19538()).method_1029();
            class_243 b = train.get(i).method_19538().method_1020(train.get(i + 1).method_19538()).method_1029();
            // Consecutive link directions through a middle cart are compared. A dot product below
            // 0.72 means they differ by more than about 44 degrees, measured in 3D.
            if (a.method_1026(b) < RealMinecarts.CONFIG.sharpCurveDot) return true;
        }
        return false;
    }

    private static void checkStation(class_1688 head, List<class_1688> train, long time) {
        // Runs on every tenth tick.
        if (time % 10L != 0L) return;
        TrainCartData d = data(head);
        // Long.MIN_VALUE means no remembered sign. While the head stays within squared distance 25
        // of the last fired sign, no scan happens, so one sign does not fire again.
        if (d.realMinecarts$getLastSign() != Long.MIN_VALUE) {
            class_2338 old = class_2338.method_10092(d.realMinecarts$getLastSign());
            if (old.method_10262(head.method_24515()) > 25) d.realMinecarts$setLastSign(Long.MIN_VALUE);
            else return;
        }
        class_1937 w = head.method_37908();
        class_2338 c = head.method_24515();
        int r = RealMinecarts.CONFIG.stationSearchRadius;
        // The box spans r horizontally and from one below to two above the head: with r 2 that is
        // 5 x 4 x 5 = 100 positions.
        for (class_2338 p : class_2338.method_10097(c.method_10069(-r, -1, -r), c.method_10069(r, 2, r))) {
            if (!(w.method_8321(p) instanceof class_2625 sign)) continue;
            String first = sign.method_49853().method_49859(0, false).getString().trim();
            String second = sign.method_49853().method_49859(1, false).getString().trim();
            if (first.equalsIgnoreCase("[Stop]")) {
                try {
                    // The second line gives seconds, clamped to 1..maximumStopSeconds, at 20 ticks
                    // each: 30 puts the deadline 600 ticks ahead.
                    int sec = Math.max(1, Math.min(RealMinecarts.CONFIG.maximumStopSeconds, Integer.parseInt(second)));
                    d.realMinecarts$setStopUntil(time + sec * 20L);
                    d.realMinecarts$setLastSign(p.method_10063());
                    for (class_1688 c2 : train) c2.method_18799(class_243.field_1353);
                    notifyPassengers(train, class_2561.method_43469("message.real_minecarts.stopping", sec));
                    return;
                } catch (NumberFormatException ignored) {}
            }
            // A station only records the sign and tells riders; the train keeps moving.
            if (first.equalsIgnoreCase("[Station]")) {
                d.realMinecarts$setLastSign(p.method_10063());
                notifyPassengers(train, class_2561.method_43469("message.real_minecarts.station", second));
                return;
            }
        }
    }

    private static void notifyPassengers(List<class_1688> train, class_2561 text) {
        // Only riders that are class_3222 get the message; others are skipped.
        for (class_1688 c : train) for (class_1297 e : c.method_5685())
            if (e instanceof class_3222 p) p.method_7353(text, true);
    }

    private static void particles(class_3218 w, List<class_1688> train) {
        // Three particles per link, at the quarter, half and three-quarter points, raised 0.25.
        for (int i = 1; i < train.size(); i++) {
            class_243 a = train.get(i - 1).method_19538(), b = train.get(i).method_19538();
            for (int n = 1; n <= 3; n++) {
                class_243 p = a.method_35590(b, n / 4.0);
                w.method_14199(class_2398.field_11205, p.field_1352, p.field_1351 + 0.25, p.field_1350, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Clears both of the cart's links with no item refund.
     */
    public static void destroyed(class_1688 cart) { disconnectAll(cart); }

    /**
     * Clears the back-link on each neighbour that still resolves. A link is counted even when its
     * neighbour is gone, so the useChain refund covers it.
     */
    private static int disconnectAll(class_1688 cart) {
        int count = 0; TrainCartData d = data(cart);
        UUID prev = d.realMinecarts$getPrevious(), next = d.realMinecarts$getNext();
        if (prev != null) { class_1688 p = resolve(cart, prev); if (p != null) data(p).realMinecarts$setNext(null); d.realMinecarts$setPrevious(null); count++; }
        if (next != null) { class_1688 n = resolve(cart, next); if (n != null) data(n).realMinecarts$setPrevious(null); d.realMinecarts$setNext(null); count++; }
        return count;
    }

    private static void breakLink(class_1688 a, class_1688 b, boolean drop) {
        // Only this one link is cut, so any other links on a and b remain.
        data(a).realMinecarts$setNext(null); data(b).realMinecarts$setPrevious(null);
        if (drop) a.method_5775(new class_1799(class_1802.field_23983));
        a.method_37908().method_8396(null, a.method_24515(), class_3417.field_24065, class_3419.field_15245, 1.0F, 1.0F);
    }

    private static class_1688 resolve(class_1688 from, UUID id) {
        // Returns null when the UUID finds nothing or finds something that is not a class_1688.
        return ((class_3218) from.method_37908()).method_14190(id) instanceof class_1688 c ? c : null;
    }

    /**
     * Throws ClassCastException if the cart does not implement TrainCartData.
     */
    private static TrainCartData data(class_1688 c) { return (TrainCartData) c; }
}
