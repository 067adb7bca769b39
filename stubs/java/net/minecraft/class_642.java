// Stand-in for Minecraft's ServerInfo (net.minecraft.client.network.ServerInfo): a multiplayer server entry.
package net.minecraft;

public class class_642 {
    public String field_3761;

    /**
     * Only an address; Minecraft's ServerInfo is also given a name.
     */
    public class_642(String address) {
        this.field_3761 = address;
    }
}
