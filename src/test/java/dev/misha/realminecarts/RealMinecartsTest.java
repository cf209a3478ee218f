/*
 * Drives the mod end to end: launch starts it once for the whole class, and each test works on its
 * own world, a player holding eight of the linking item, and carts placed along z. Tests act
 * through the use callback, the disconnect event, ticks and NBT saves. They check messages, the
 * TrainCartData on each cart, item counts, sounds, drops and speeds. The settings file is kept
 * from launch and written back after all tests, since one test deletes and rewrites it.
 */
package dev.misha.realminecarts;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.StandInLoader;
import net.minecraft.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The mod as the host joins it: the stand-in loader applied the mixin and calls the entrypoint. */
class RealMinecartsTest {
    static final Path SETTINGS = FabricLoader.getInstance().getConfigDir().resolve("real_minecarts.json");
    static String launchLog;
    static byte[] settings;
    /**
     * These are per-instance fields, and JUnit makes a new instance for each test, so no world,
     * player or stack carries over between tests.
     */
    final class_3218 world = new class_3218();
    final class_3222 player = new class_3222(world);
    final class_1799 chains = new class_1799(class_1802.field_23983, 8);

    RealMinecartsTest() { player.setStackInHand(class_1268.field_5808, chains); }

    @BeforeAll
    static void launch() throws Throwable {
        // Captured so the first test can count the initialization line; launch works on its first
        // call only.
        launchLog = stderrOf(() -> StandInLoader.launch());
        // This needs launch to have written the file; otherwise it throws before any test runs.
        settings = Files.readAllBytes(SETTINGS);
    }

    @AfterAll
    static void restoreSettings() throws Exception {
        // The settings test ends with no config folder at all, so the folder is made again first.
        Files.createDirectories(SETTINGS.getParent());
        Files.write(SETTINGS, settings);
    }

    static String stderrOf(Executable step) throws Throwable {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        // The finally restores stderr even when the step throws, though the captured text is then
        // lost.
        try { step.execute(); } finally { System.setErr(err); }
        return out.toString();
    }

    class_1688 cart(double z) { return add(new class_1695(world, 0.5, 0, z)); }

    class_1688 add(class_1688 c) { world.addEntity(c); return c; }

    class_1688[] train(int n, double z) {
        class_1688[] t = new class_1688[n];
        // For example, train(3, 0) places carts at 0, -1.35 and -2.7, with t[0] in front.
        for (int i = 0; i < n; i++) t[i] = cart(z - 1.35 * i);
        // Using t[i-1] then t[i] makes t[i] the next of t[i-1]. Unless field_7477 is set, each
        // link takes one item, so train(3, ...) leaves 6 of the 8.
        for (int i = 1; i < n; i++) { use(t[i - 1]); use(t[i]); }
        return t;
    }

    class_1269 use(class_1297 e) { return UseEntityCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, e, null); }

    String said() { return player.messages.get(player.messages.size() - 1).getString(); }

    /**
     * Formats the English line that launch copied from the mod's en_us.json into class_2561.LANG.
     */
    static String line(String name, Object... args) { return String.format(class_2561.LANG.get("message.real_minecarts." + name), args); }

    static TrainCartData data(class_1688 c) { return (TrainCartData) c; }

    void ticks(int n) { for (int i = 0; i < n; i++) world.tick(); }

    /**
     * The cart reads a single UUID under key, so it points at a neighbour that no cart in the
     * world has.
     */
    class_1688 loaded(String key, UUID value) {
        class_2487 nbt = new class_2487();
        nbt.method_25927(key, value);
        class_1688 c = cart(0.5);
        c.method_5749(nbt);
        return c;
    }

    @Test
    void startAppliesTheMixinAndRegistersTheHandlers() {
        // Limit -1 keeps a trailing empty part, so a log that ends in the line still splits into
        // two parts, which counts as one match.
        assertEquals(1, launchLog.split("Real Minecarts 1.0.0 initialized", -1).length - 1, launchLog);
        assertInstanceOf(TrainCartData.class, cart(0));
        assertEquals(class_1269.field_21466, use(cart(0)));
    }

    static RealMinecartsConfig load(String json) throws Exception {
        Files.deleteIfExists(SETTINGS);
        if (json != null) Files.writeString(SETTINGS, json);
        return RealMinecartsConfig.load();
    }

    @Test
    void settingsKeepDefaultsClampInOrderAndAreRewritten() throws Throwable {
        assertEquals(12, load(null).maxTrainLength);
        assertTrue(Files.readString(SETTINGS).contains("\"breakStretchDistance\": 2.8"));
        assertEquals(0.75, load("").minimumSpacing);
        // The expected values follow the bounds in order. preferredSpacing 0.5 rises to 0.8, and
        // minimumSpacing 9 and breakStretchDistance 0.1 both end at that 0.8. maximumSpeed 0.5
        // rises to the signal speed 1.5, defaultTargetSpeed 3 is cut to that 1.5, and 99 carts are
        // cut to 64.
        RealMinecartsConfig c = load("{\"preferredSpacing\": 0.5, \"minimumSpacing\": 9, \"breakStretchDistance\": 0.1,"
            + " \"minimumSignalSpeed\": 1.5, \"maximumSpeed\": 0.5, \"defaultTargetSpeed\": 3, \"maxTrainLength\": 99}");
        assertArrayEquals(new double[] {0.8, 0.8, 0.8, 1.5, 1.5, 1.5}, new double[] {c.preferredSpacing, c.minimumSpacing,
            c.breakStretchDistance, c.minimumSignalSpeed, c.maximumSpeed, c.defaultTargetSpeed});
        assertEquals(64, c.maxTrainLength);
        assertEquals(4.0, c.linkUseDistance);
        assertTrue(Files.readString(SETTINGS).contains("\"minimumSpacing\": 0.8"));
        // A string where a number belongs keeps every default and logs the failure.
        String log = stderrOf(() -> assertEquals(12, load("{\"maxTrainLength\": \"many\"}").maxTrainLength));
        assertTrue(log.contains("Could not load"), log);
        Files.delete(SETTINGS);
        Files.delete(SETTINGS.getParent());
        // A plain file now sits where the config folder was, which blocks both reading and
        // writing; load still falls back to the defaults.
        Files.createFile(SETTINGS.getParent());
        log = stderrOf(() -> assertEquals(0.16, RealMinecartsConfig.load().springStrength));
        Files.delete(SETTINGS.getParent());
        assertTrue(log.contains("Could not load"), log);
    }

    @Test
    void chainLinksTailToHead() {
        class_1688 a = cart(2), b = cart(0);
        assertEquals(class_1269.field_21466, use(a));
        assertEquals(line("first_selected"), said());
        use(b);
        assertEquals(line("connected"), said());
        assertEquals(b.method_5667(), data(a).realMinecarts$getNext());
        assertEquals(a.method_5667(), data(b).realMinecarts$getPrevious());
        assertEquals(7, chains.method_7947());
        assertEquals("[block.chain.place]", world.sounds.toString());
        class_1688 c = cart(4);
        // a, used first, already has b as its next; the link still forms, with c in front and a as
        // c's next.
        use(a);
        use(c);
        assertEquals(a.method_5667(), data(c).realMinecarts$getNext());
        // With field_7477 set, linking the cart at -1.35 to b costs nothing: 6 items remain, as
        // after the two earlier links.
        player.method_31549().field_7477 = true;
        use(cart(-1.35));
        use(b);
        assertEquals(line("connected"), said());
        assertEquals(6, chains.method_7947());
    }

    @Test
    void linkRefusalsStartTheSelectionOver() {
        player.method_31549().field_7477 = true;
        class_1688 a = cart(0), far = cart(4.5), gone = cart(1);
        // The cart is selected, then removed by repeated damage, so the next use finds the
        // selection gone.
        use(gone);
        while (!gone.method_31481()) gone.method_5643(new class_1282(), 1);
        use(a);
        assertEquals(line("selection_lost"), said());
        use(a);
        use(a);
        assertEquals(line("selection_lost"), said());
        use(a);
        use(far);
        assertEquals(line("too_far"), said());
        // five[4] at 14.6 is 1.35 from eight[0] at 13.25, but the joined train would have 13
        // carts, over the default maxTrainLength of 12.
        class_1688[] five = train(5, 20), eight = train(8, 13.25);
        use(five[4]);
        use(eight[0]);
        assertEquals(line("cannot_connect"), said());
        use(five[2]);
        use(cart(18));
        assertEquals(line("cannot_connect"), said());
        class_1688[] three = train(3, 30);
        use(three[2]);
        use(three[0]);
        assertEquals(line("cannot_connect"), said());
        // A stored next counts as a link even though no such cart exists.
        use(loaded("RealMinecartsNext", UUID.randomUUID()));
        use(a);
        assertEquals(line("cannot_connect"), said());
        use(far);
        assertEquals(line("first_selected"), said());
    }

    @Test
    void clientSideAndOtherItems() {
        class_1688 a = cart(0);
        // A world made with true gets field_5812, and the player hears nothing.
        assertEquals(class_1269.field_5812, UseEntityCallback.EVENT.invoker().interact(player, new class_1937(true), class_1268.field_5808, a, null));
        assertTrue(player.messages.isEmpty());
        assertEquals(class_1269.field_5811, use(player));
        player.setStackInHand(class_1268.field_5808, new class_1799(new class_1792()));
        assertEquals(class_1269.field_5811, use(a));
        assertTrue(player.messages.isEmpty());
    }

    @Test
    void sneakUseUnlinksAndGivesTheChainsBack() {
        class_1688[] t = train(3, 0);
        // Selecting t[0] first lets the last use show that the sneak-use also cleared the
        // selection.
        use(t[0]);
        player.sneaking = true;
        // The middle cart loses both of its links, and the two items come back in inventory slot
        // 0.
        use(t[1]);
        assertEquals(line("disconnected"), said());
        assertNull(data(t[0]).realMinecarts$getNext());
        assertNull(data(t[2]).realMinecarts$getPrevious());
        assertEquals(2, player.method_31548().stacks.get(0).method_7947());
        player.sneaking = false;
        use(t[2]);
        assertEquals(line("first_selected"), said());
    }

    @Test
    void headDrivesItsFollowers() {
        class_1688[] t = train(2, 5);
        ticks(1);
        assertEquals(0.025, t[0].method_18798().method_37267(), 1e-9);
        assertEquals(3, world.particles);
        // 200 more ticks settle the head at the default target speed of 0.4.
        ticks(200);
        assertEquals(0.4, t[0].method_18798().method_37267(), 1e-9);
        // The head measures the spacing after its own move of 0.4 and before the follower's.
        assertEquals(1.35 - 0.4, t[0].method_19538().method_1020(t[1].method_19538()).method_1033(), 1e-3);
        // A class_1696 head starts at 0.025 × 1.35 = 0.03375 instead of 0.025.
        class_1688 furnace = add(new class_1696(world, 0.5, 0, 30));
        use(furnace);
        use(cart(28.65));
        ticks(1);
        assertEquals(0.025 * 1.35, furnace.method_18798().method_37267(), 1e-9);
    }

    @Test
    void sharpCurveSlowsAndCloseFollowerIsPushedOff() {
        // a to b runs along -z and b to c along -x, a right angle at b; the head's first step
        // falls to 0.025 × 0.72 = 0.018.
        class_1688 a = add(new class_1695(world, 2, 0, 2)), b = add(new class_1695(world, 2, 0, 0.5)), c = add(new class_1695(world, 0.5, 0, 0.5));
        use(a);
        use(b);
        use(b);
        use(c);
        ticks(1);
        assertEquals(0.025 * 0.72, a.method_18798().method_37267(), 1e-9);
        class_1688 lead = cart(20), close = cart(19.6);
        use(lead);
        use(close);
        ticks(1);
        // Spring and damping give 0.32 * (0.025 - 0.95 * 0.16); the push adds -0.08.
        assertEquals(0.32 * (0.025 - 0.95 * 0.16) - 0.08, close.method_18798().field_1350, 1e-9);
    }

    @Test
    void linkBreaksAtSpeedAndDropsOneChain() {
        // a and b start 3.5 apart, past the default breakStretchDistance of 2.8; c and d sit at
        // the usual 1.35.
        class_1688 a = cart(3.5), b = cart(0), c = cart(21.35), d = cart(20);
        use(a);
        use(b);
        use(c);
        use(d);
        a.method_18799(new class_243(0, 0, 0.9));
        c.method_18799(new class_243(0, 0, 0.9));
        ticks(1);
        assertEquals(d.method_5667(), data(c).realMinecarts$getNext());
        assertNull(data(a).realMinecarts$getNext());
        assertNull(data(b).realMinecarts$getPrevious());
        assertEquals(1, world.drops.size());
        assertTrue(world.sounds.toString().contains("block.chain.break"));
    }

    @Test
    void brokenChainsAreHeldStillAndALoneCartIsLeftAlone() {
        // The first two carts point at neighbours that are in no world; lone has no link.
        class_1688 follower = loaded("RealMinecartsPrevious", UUID.randomUUID()), head = loaded("RealMinecartsNext", UUID.randomUUID()), lone = cart(9);
        for (class_1688 c : new class_1688[] {follower, head, lone}) c.method_18799(new class_243(0, 0, 0.3));
        ticks(1);
        assertEquals(0, follower.method_18798().method_37267());
        assertEquals(0, head.method_18798().method_37267());
        assertEquals(0.3, lone.method_18798().method_37267());
    }

    @Test
    void activatorRailPowerSetsTheTarget() {
        class_1688[] t = train(2, 5);
        class_2338 rail = new class_2338(0, -1, 5);
        world.setBlockState(rail, new class_2680(class_2246.field_10546));
        world.setPower(rail, 8);
        ticks(1);
        assertEquals(0.46, data(t[0]).realMinecarts$getTargetSpeed(), 1e-9);
        world.setPower(rail, 0);
        ticks(1);
        assertEquals(0, data(t[0]).realMinecarts$getTargetSpeed());
    }

    @Test
    void stopSignHaltsTheTrainOncePerPass() {
        class_1688[] t = train(2, 5);
        // The rider sits on the follower, yet still gets the stop message.
        player.startRiding(t[1]);
        world.placeSign(new class_2338(2, 0, 5), "[Stop]", "3");
        ticks(1);
        assertEquals(line("stopping", 3), said());
        int told = player.messages.size();
        // The train is halted by the 60th tick and moving again 20 ticks later, with no second
        // message from the same sign.
        ticks(59);
        assertEquals(0, t[0].method_18798().method_37267());
        ticks(20);
        assertTrue(t[0].method_18798().method_37267() > 0);
        assertEquals(told, player.messages.size());
        // Saving and loading into a new cart keeps the sign's packed position, the stop time and
        // the link.
        class_2487 nbt = new class_2487();
        t[0].method_5652(nbt);
        class_1688 copy = new class_1695(world, 0, 0, 0);
        copy.method_5749(nbt);
        assertEquals(new class_2338(2, 0, 5).method_10063(), data(copy).realMinecarts$getLastSign());
        assertEquals(60, data(copy).realMinecarts$getStopUntil());
        assertEquals(t[1].method_5667(), data(copy).realMinecarts$getNext());
    }

    @Test
    void stationSignSpeaksAndStopWithoutNumberIsPassed() {
        class_1688[] t = train(2, 5);
        player.startRiding(t[0]);
        // The number line does not parse, so the train passes this stop.
        world.placeSign(new class_2338(-2, 0, 4), "[Stop]", "soon");
        world.placeSign(new class_2338(2, 1, 6), "[Station]", "Harbor");
        ticks(1);
        assertEquals(line("station", "Harbor"), said());
        assertTrue(t[0].method_18798().method_37267() > 0);
    }

    @Test
    void cartSavedWithoutTrainStateLoadsFresh() {
        class_1688[] t = train(2, 5);
        // NBT without the mod's keys resets the link and the target speed to 0.4, and marks no
        // sign with Long.MIN_VALUE.
        t[1].method_5749(new class_2487());
        assertNull(data(t[1]).realMinecarts$getPrevious());
        assertEquals(0.4, data(t[1]).realMinecarts$getTargetSpeed());
        assertEquals(Long.MIN_VALUE, data(t[1]).realMinecarts$getLastSign());
    }

    @Test
    void destroyedCartUnlinksItsNeighbours() {
        class_1688[] t = train(3, 0);
        t[1].method_5643(new class_1282(), 1);
        assertNotNull(data(t[0]).realMinecarts$getNext());
        while (!t[1].method_31481()) t[1].method_5643(new class_1282(), 1);
        assertNull(data(t[0]).realMinecarts$getNext());
        assertNull(data(t[2]).realMinecarts$getPrevious());
        // Unlike a link that breaks, destroying a linked cart drops no items.
        assertTrue(world.drops.isEmpty());
    }

    @Test
    void leavingDropsTheSelection() {
        class_1688 a = cart(0), b = cart(2);
        use(a);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), null);
        use(b);
        assertEquals(line("first_selected"), said());
    }
}
