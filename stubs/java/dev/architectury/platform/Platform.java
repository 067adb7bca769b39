// Stand-in for Architectury's Platform: Fabric, with the environment and game folder the launcher set.
package dev.architectury.platform;

import dev.architectury.utils.Env;

import java.nio.file.Path;

public final class Platform {
    private static Env environment = Env.CLIENT;
    private static Path gameFolder = Path.of(".");

    private Platform() {
    }

    /**
     * Not in Architectury: here Launcher sets the environment and game folder before any
     * entrypoint runs.
     */
    public static void setup(Env env, Path gameDir) {
        environment = env;
        gameFolder = gameDir;
    }

    public static boolean isFabric() {
        return true;
    }

    public static boolean isNeoForge() {
        return false;
    }

    public static Env getEnvironment() {
        return environment;
    }

    public static Path getConfigFolder() {
        return gameFolder.resolve("config");
    }
}
