// Stand-in for Fabric Loader plus the game's main class: calls the mods' entrypoints, then plays a session of commands and prints what the player sees.
package net.fabricmc.loader;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.registry.client.keymappings.KeyMappingRegistry;
import dev.architectury.utils.Env;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1132;
import net.minecraft.class_1263;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_5321;
import net.minecraft.class_642;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    private static final Map<String, Integer> KEYS = Map.of("enter", 257, "escape", 256, "backspace", 259);

    private final boolean dedicated;
    private final Path gameDir;
    private final PrintStream out;
    private final List<ModMenuApi> modMenu = new ArrayList<>();
    private final Map<String, MinecraftServer> servers = new HashMap<>();
    /** Each server keeps its player between joins, as the game keeps player data in the world or on the server. */
    private final Map<MinecraftServer, class_3222> players = new HashMap<>();
    private final class_310 client = class_310.method_1551();
    private MinecraftServer server;
    private class_3222 player;

    private Launcher(boolean dedicated, Path gameDir, PrintStream out) {
        this.dedicated = dedicated;
        this.gameDir = gameDir;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        run(args, null, System.out);
    }

    /**
     * Starts the game: {@code [--server] [--gameDir DIR] [SESSION_FILE]}; commands come from the file, else from
     * {@code input} when given, else from standard input.
     */
    public static void run(String[] args, Reader input, PrintStream out) throws IOException {
        boolean dedicated = false;
        Path gameDir = Path.of("run");
        Path session = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--server" -> dedicated = true;
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                default -> session = Path.of(args[i]);
            }
        }
        System.setProperty("io.netty.noUnsafe", "true");
        Launcher launcher = new Launcher(dedicated, gameDir, out);
        launcher.start();
        boolean echo = session != null || input != null;
        try (BufferedReader commands = session != null ? Files.newBufferedReader(session)
                : new BufferedReader(input != null ? input : new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = commands.readLine(); line != null; line = commands.readLine()) {
                String command = line.strip();
                if (command.isEmpty() || command.startsWith("#")) {
                    continue;
                }
                if (echo) {
                    out.println("> " + command);
                }
                try {
                    launcher.execute(tokenize(command), command);
                } catch (RuntimeException e) {
                    out.println("[error] " + e.getMessage());
                }
            }
        }
        launcher.stop();
    }

    /** Calls the entrypoints as Fabric Loader does: every mod's "main", then, on a client, every "client". */
    private void start() throws IOException {
        // Set before any entrypoint runs, so code that asks Platform or EnvExecutor during
        // initialization sees this run's side and folders.
        Platform.setup(dedicated ? Env.SERVER : Env.CLIENT, gameDir);
        client.out = out;
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        // Gathers the entrypoints of every fabric.mod.json the class loader finds, grouped by kind
        // in the order met. Fabric Loader also accepts an object naming a language adapter, but
        // each entry here must be a plain class-name string.
        Enumeration<URL> mods = Launcher.class.getClassLoader().getResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                JsonObject entries = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
                for (String kind : entries.keySet()) {
                    JsonArray classes = entries.getAsJsonArray(kind);
                    classes.forEach(c -> entrypoints.computeIfAbsent(kind, k -> new ArrayList<>()).add(c.getAsString()));
                }
            }
        }
        for (String name : entrypoints.getOrDefault("main", List.of())) {
            ((ModInitializer) instantiate(name)).onInitialize();
        }
        // Fabric Loader also runs every "server" entrypoint on a dedicated server, and this never
        // does. It also reads "modmenu" itself, which in the game is Mod Menu's job.
        if (!dedicated) {
            for (String name : entrypoints.getOrDefault("client", List.of())) {
                ((ClientModInitializer) instantiate(name)).onInitializeClient();
            }
            for (String name : entrypoints.getOrDefault("modmenu", List.of())) {
                modMenu.add((ModMenuApi) instantiate(name));
            }
        } else {
            // The dedicated server gets one player at once, with no client. Payloads to that
            // player are decoded and printed rather than sent.
            server = new MinecraftServer(gameDir.resolve("world"), true);
            player = spawn(server);
            player.connection = (id, buf) -> out.println("[payload to " + player.method_7334().getName() + "] "
                    + describe(NetworkManager.decodeS2C(id, buf)));
            out.println("Dedicated server started; " + player.method_7334().getName() + " connected");
        }
    }

    private static Object instantiate(String className) {
        try {
            // Needs a constructor taking no arguments. Fabric's Class::member entrypoint
            // references are not handled here.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    private void stop() {
        if (!dedicated) {
            quit();
        } else {
            server.stop();
        }
    }

    static List<String> tokenize(String line) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) {
                    tokens.add(token.toString());
                }
                token.setLength(0);
                any = false;
            } else {
                token.append(c);
                any = true;
            }
        }
        if (any) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    private void execute(List<String> t, String line) {
        String command = t.getFirst();
        switch (command) {
            case "join" -> join(t);
            case "quit" -> quit();
            case "tick" -> {
                for (int n = t.size() > 1 ? Integer.parseInt(t.get(1)) : 1; n > 0; n--) {
                    tick();
                }
            }
            case "sleep" -> {
                try {
                    Thread.sleep(Long.parseLong(t.get(1)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            case "draw" -> draw();
            default -> {
                requirePlayer();
                worldCommand(t, line);
            }
        }
        if (!dedicated) {
            client.update();
        }
    }

    private void requirePlayer() {
        if (player == null) {
            throw new IllegalStateException("not in a world: join one first");
        }
    }

    private void join(List<String> t) {
        if (dedicated) {
            throw new IllegalStateException("the dedicated server has no client to join with");
        }
        quit();
        String kind = t.get(1);
        class_642 entry = null;
        if (kind.equals("singleplayer")) {
            String world = t.size() > 2 ? t.get(2) : "World";
            server = servers.computeIfAbsent("singleplayer/" + world, k -> new class_1132(gameDir.resolve("saves").resolve(world)));
            out.println("Joined singleplayer world \"" + world + "\"");
        } else if (kind.equals("server") && (t.get(2).equals("modded") || t.get(2).equals("vanilla"))) {
            boolean modded = t.get(2).equals("modded");
            String address = t.size() > 3 ? t.get(3) : "localhost";
            server = servers.computeIfAbsent(t.get(2) + "/" + address, k -> new MinecraftServer(gameDir.resolve("servers").resolve(k), modded));
            entry = new class_642(address);
            out.println("Joined " + t.get(2) + " server " + address);
        } else {
            throw new IllegalArgumentException("join singleplayer [world] | join server modded|vanilla [address]");
        }
        player = spawn(server);
        // A client's player hands server-to-client payloads straight to
        // NetworkManager.receiveOnClient in this process, with no network between.
        player.connection = NetworkManager::receiveOnClient;
        client.connect(server, entry, player);
    }

    private class_3222 spawn(MinecraftServer server) {
        class_3222 player = players.computeIfAbsent(server, s -> {
            String name = "Player";
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            return new class_3222(s.method_3847(class_1937.field_25179), new GameProfile(uuid, name));
        });
        server.method_3760().players().add(player);
        ((class_3218) player.method_37908()).method_18456().add(player);
        return player;
    }

    private void quit() {
        if (player == null || dedicated) {
            return;
        }
        client.disconnect();
        server.method_3760().players().remove(player);
        ((class_3218) player.method_37908()).method_18456().remove(player);
        if (server instanceof class_1132) {
            server.stop();
        }
        player = null;
        server = null;
        out.println("Left the world");
    }

    /** A game tick: the server first (not while a pausing screen is open in singleplayer), then the client and a frame nobody reads. */
    private void tick() {
        boolean paused = server instanceof class_1132 && client.field_1755 != null && client.field_1755.method_25421();
        // Server tick, client tick and one frame run in turn on this thread. The game runs the
        // server on its own thread and draws frames at its own rate.
        if (server != null && !paused) {
            server.tick();
        }
        if (!dedicated) {
            client.tick();
            client.render();
        }
    }

    private void draw() {
        if (dedicated) {
            throw new IllegalStateException("a dedicated server draws nothing");
        }
        class_332 frame = client.render();
        out.println("[draw] " + (client.field_1755 != null ? "screen \"" + client.field_1755.method_25440().getString() + "\"" : "HUD")
                + ", " + frame.boxes() + " boxes");
        for (class_332.Drawn drawn : frame.drawn()) {
            out.println("  " + drawn);
        }
        if (client.field_1687 != null) {
            Map<String, Long> particles = client.field_1687.takeParticles().stream()
                    .collect(Collectors.groupingBy(p -> p.substring(0, p.indexOf(" at ")), LinkedHashMap::new, Collectors.counting()));
            particles.forEach((name, count) -> out.println("  particles " + name + " x" + count));
        }
    }

    private void worldCommand(List<String> t, String line) {
        class_3218 world = (class_3218) player.method_37908();
        switch (t.getFirst()) {
            case "place" -> {
                class_2248 block = class_7923.field_41175.method_10223(id(t.get(4), class_7923.field_41175.containsId(class_2960.method_60654(t.get(4)))));
                class_2680 state = block.getDefaultState();
                class_2561 name = null;
                class_5321<?> loot = null;
                for (String option : t.subList(5, t.size())) {
                    if (option.startsWith("name=")) {
                        name = class_2561.method_43470(option.substring(5));
                    } else if (option.equals("loot")) {
                        loot = class_5321.method_29179(class_7924.LOOT_TABLE, class_2960.method_60655("minecraft", "chests/simple_dungeon"));
                    } else {
                        state = state.with(option.substring(0, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
                    }
                }
                player.placeBlock(pos(t, 1), state, name, loot);
            }
            case "break" -> player.breakBlock(pos(t, 1));
            case "put" -> {
                if (!(world.method_8321(pos(t, 1)) instanceof class_1263 inventory)) {
                    throw new IllegalArgumentException("no container at " + pos(t, 1));
                }
                inventory.setStack(Integer.parseInt(t.get(4)), stack(t, 5));
            }
            case "give" -> player.method_31548().setStack(Integer.parseInt(t.get(1)), stack(t, 2));
            case "ender" -> player.method_7274().setStack(Integer.parseInt(t.get(1)), stack(t, 2));
            case "pos" -> {
                class_243 at = new class_243(Double.parseDouble(t.get(1)), Double.parseDouble(t.get(2)), Double.parseDouble(t.get(3)));
                player.setPos(at);
                if (client.field_1724 != null) {
                    client.field_1724.setPos(at);
                }
            }
            case "dim" -> {
                class_3218 target = server.method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(t.get(1))));
                if (target == null) {
                    throw new IllegalArgumentException("no dimension " + t.get(1));
                }
                world.method_18456().remove(player);
                target.method_18456().add(player);
                player.setWorld(target);
            }
            case "look" -> {
                class_2338 target = t.get(1).equals("air") ? null : pos(t, 1);
                player.lookAt(target);
                if (client.field_1724 != null) {
                    client.field_1724.lookAt(target);
                }
            }
            case "sneak" -> {
                player.setSneaking(t.get(1).equals("on"));
                if (client.field_1724 != null) {
                    client.field_1724.setSneaking(t.get(1).equals("on"));
                }
            }
            case "unload" -> world.unloadChunk(Integer.parseInt(t.get(1)), Integer.parseInt(t.get(2)));
            case "load" -> world.loadChunk(Integer.parseInt(t.get(1)), Integer.parseInt(t.get(2)));
            case "send" -> send(t, line);
            default -> clientCommand(t, line);
        }
    }

    private void clientCommand(List<String> t, String line) {
        if (dedicated) {
            throw new IllegalArgumentException("unknown server command: " + t.getFirst());
        }
        class_437 screen = client.field_1755;
        switch (t.getFirst()) {
            case "open" -> {
                if (t.get(1).equals("inventory")) {
                    client.method_1507(new class_465<>(new class_1703(null, client.field_1724.method_31548()), class_2561.method_43471("container.inventory")));
                    return;
                }
                class_2338 at = t.get(1).equals("ender") ? null : pos(t, 1);
                if (at != null) {
                    player.lookAt(at);
                    client.field_1724.lookAt(at);
                    client.update();
                }
                class_465<class_1703> opened = client.method_1562().openContainer(client, at);
                if (opened == null) {
                    throw new IllegalArgumentException("nothing to open at " + at);
                }
                client.method_1507(opened);
            }
            case "close" -> {
                if (screen != null) {
                    screen.method_25419();
                }
            }
            case "key" -> {
                Integer code = KEYS.get(t.get(1));
                class_304 binding = KeyMappingRegistry.mappings().stream()
                        .filter(k -> k.getTranslationKey().endsWith("." + t.get(1))).findFirst().orElse(null);
                if (code == null && binding == null) {
                    throw new IllegalArgumentException("unknown key " + t.get(1));
                }
                if (screen != null) {
                    screen.method_25404(code != null ? code : binding.code(), 0, 0);
                } else if (binding != null) {
                    binding.press();
                }
            }
            case "type" -> {
                if (screen != null) {
                    line.substring(line.indexOf("type") + 4).strip().chars().forEach(c -> screen.charTyped((char) c));
                }
            }
            case "click" -> {
                requireScreen(screen);
                if (t.size() == 2) {
                    class_339 widget = screen.children().stream().filter(w -> w.getMessage().getString().equals(t.get(1))).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("no button \"" + t.get(1) + "\""));
                    clickPoint(screen, widget);
                } else {
                    mouse(Integer.parseInt(t.get(1)), Integer.parseInt(t.get(2)));
                }
                // Only the press is sent. The game follows it with mouseReleased when the button
                // comes up, which this never calls.
                screen.method_25402(client.mouseX, client.mouseY, 0);
            }
            case "scroll" -> {
                requireScreen(screen);
                mouse(Integer.parseInt(t.get(1)), Integer.parseInt(t.get(2)));
                screen.method_25401(client.mouseX, client.mouseY, 0, Double.parseDouble(t.get(3)));
            }
            case "hover" -> {
                if (!(screen instanceof class_465<?> handled)) {
                    throw new IllegalStateException("no container screen open");
                }
                int[] at = handled.slotPosition(Integer.parseInt(t.get(1)));
                // Moves the mouse to the slot's middle, its top-left plus 8 on each axis, since
                // slots in the game are 16 pixels square.
                mouse(at[0] + 8, at[1] + 8);
            }
            case "modmenu" -> {
                for (ModMenuApi api : modMenu) {
                    client.method_1507(api.getModConfigScreenFactory().create(screen));
                }
            }
            default -> throw new IllegalArgumentException("unknown command: " + t.getFirst());
        }
    }

    private static void requireScreen(class_437 screen) {
        if (screen == null) {
            throw new IllegalStateException("no screen open");
        }
    }

    /** Puts the mouse on the first point of the widget that no widget before it covers. */
    private void clickPoint(class_437 screen, class_339 widget) {
        // Scans the box row by row from its top-left corner. A point counts only when this widget
        // is the first child over it, as the game's screens hand a click to their children in
        // order.
        int[] box = widget.bounds();
        for (int y = box[1]; y < box[1] + box[3]; y++) {
            for (int x = box[0]; x < box[0] + box[2]; x++) {
                int px = x;
                int py = y;
                if (screen.children().stream().filter(w -> w.isMouseOver(px, py)).findFirst().orElse(null) == widget) {
                    mouse(x, y);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("\"" + widget.getMessage().getString() + "\" is covered by other widgets");
    }

    private void mouse(int x, int y) {
        client.mouseX = x;
        client.mouseY = y;
    }

    /** A connected client's request to the dedicated server. */
    private void send(List<String> t, String line) {
        if (!dedicated) {
            throw new IllegalArgumentException("send is for the dedicated server (--server)");
        }
        class_8710 payload = switch (t.get(1)) {
            case "handshake" -> payload("com.galmemex.network.packet.HandshakeC2SPayload", new Class<?>[] {int.class}, 1);
            case "preview" -> payload("com.galmemex.network.packet.PreviewRequestC2SPayload", new Class<?>[] {class_5321.class, class_2338.class},
                    player.method_37908().method_27983(), pos(t, 2));
            case "search" -> payload("com.galmemex.network.packet.SearchRequestC2SPayload", new Class<?>[] {String.class},
                    line.substring(line.indexOf("search") + 6).strip());
            default -> throw new IllegalArgumentException("send handshake | send preview x y z | send search <text>");
        };
        // Calls the server's receiver directly, as if from this player, with no client or
        // connection involved.
        NetworkManager.receiveOnServer(player, payload);
    }

    private static class_8710 payload(String className, Class<?>[] types, Object... args) {
        try {
            return (class_8710) Class.forName(className).getDeclaredConstructor(types).newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + className, e);
        }
    }

    private static class_2338 pos(List<String> t, int from) {
        return new class_2338(Integer.parseInt(t.get(from)), Integer.parseInt(t.get(from + 1)), Integer.parseInt(t.get(from + 2)));
    }

    private static class_2960 id(String name, boolean known) {
        if (!known) {
            throw new IllegalArgumentException("unknown id " + name);
        }
        return class_2960.method_60654(name);
    }

    /** An item stack from "item count"; further "item count" pairs go into it as a container's contents. */
    private static class_1799 stack(List<String> t, int from) {
        class_1799 stack = new class_1799(item(t.get(from)), Integer.parseInt(t.get(from + 1)));
        if (t.size() > from + 2) {
            List<class_1799> contents = new ArrayList<>();
            for (int i = from + 2; i + 1 < t.size(); i += 2) {
                contents.add(new class_1799(item(t.get(i)), Integer.parseInt(t.get(i + 1))));
            }
            stack.set(class_9334.field_49622, class_9288.fromStacks(contents));
        }
        return stack;
    }

    private static class_1792 item(String name) {
        return class_7923.field_41178.method_10223(id(name, class_7923.field_41178.containsId(class_2960.method_60654(name))));
    }

    /** A payload as text: records by their components, texts quoted, the mod's objects by their getters. */
    static String describe(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof class_2561 text) {
            return "\"" + text.getString() + "\"";
        }
        if (value instanceof Collection<?> list) {
            return list.stream().map(Launcher::describe).collect(Collectors.joining(", ", "[", "]"));
        }
        if (value instanceof class_5321<?> key) {
            return key.method_29177().toString();
        }
        Class<?> type = value.getClass();
        if (type.isRecord()) {
            return type.getSimpleName() + Arrays.stream(type.getRecordComponents())
                    .map(c -> c.getName() + "=" + describe(invoke(c.getAccessor(), value)))
                    .collect(Collectors.joining(", ", "[", "]"));
        }
        boolean ownToString = Arrays.stream(type.getDeclaredMethods()).anyMatch(m -> m.getName().equals("toString") && m.getParameterCount() == 0);
        if (ownToString || !type.getName().startsWith("com.galmemex")) {
            return String.valueOf(value);
        }
        return type.getSimpleName() + Arrays.stream(type.getDeclaredMethods())
                .filter(m -> m.getParameterCount() == 0 && m.getReturnType() != void.class && !m.getName().equals("hashCode")
                        && java.lang.reflect.Modifier.isPublic(m.getModifiers()) && !java.lang.reflect.Modifier.isStatic(m.getModifiers()))
                .sorted(Comparator.comparing(Method::getName))
                .map(m -> m.getName() + "=" + describe(invoke(m, value)))
                .collect(Collectors.joining(", ", "{", "}"));
    }

    private static Object invoke(Method method, Object target) {
        try {
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }
}
