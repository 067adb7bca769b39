// Stand-in for Minecraft's IntegratedServer (net.minecraft.server.integrated.IntegratedServer): the singleplayer server, which runs the mod.
package net.minecraft;

import java.nio.file.Path;

public class class_1132 extends net.minecraft.server.MinecraftServer {
    public class_1132(Path saveDir) {
        super(saveDir, true);
    }
}
