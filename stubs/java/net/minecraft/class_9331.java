// Stand-in for Minecraft's ComponentType (net.minecraft.component.ComponentType): the key of an item stack data component.
package net.minecraft;

public final class class_9331<T> {
}
