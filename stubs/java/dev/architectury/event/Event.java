// Stand-in for Architectury's Event: on Fabric, a list of listeners like Fabric API's events.
package dev.architectury.event;

public class Event<T> extends net.fabricmc.fabric.api.event.Event<T> {
}
