// Stand-in for Architectury's EnvExecutor.
package dev.architectury.utils;

import dev.architectury.platform.Platform;

import java.util.function.Supplier;

public final class EnvExecutor {
    private EnvExecutor() {
    }

    public static void runInEnv(Env env, Supplier<Runnable> task) {
        // The env comes from Platform.setup, not from the loader.
        if (Platform.getEnvironment() == env) {
            task.get().run();
        }
    }
}
