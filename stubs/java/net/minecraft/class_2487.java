// Stand-in for Minecraft's NbtCompound (net.minecraft.nbt.NbtCompound): the saved chunk data handed to chunk load listeners.
package net.minecraft;

/**
 * An empty class here; the game's compound holds keyed tags.
 */
public class class_2487 {
}
