/*
 * Global, ordered table of container types keyed by identifier, filled by register and read by
 * get, all and findMatch. A LinkedHashMap keeps insertion order, and findMatch depends on that
 * order to choose between overlapping types.
 */
package com.galmemex.api;

import com.galmemex.Galmemex;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public final class ContainerTypeRegistry {
   private static final Map<class_2960, ContainerType> TYPES = new LinkedHashMap<>();

   private ContainerTypeRegistry() {
   }

   public static void register(ContainerType type) {
      // Registering an id that already exists replaces the stored type and logs a warning.
      // LinkedHashMap keeps the key's original position on replacement, so the new type inherits
      // the old one's place in the order findMatch uses.
      ContainerType previous = TYPES.put(type.id(), type);
      if (previous != null) {
         Galmemex.LOGGER.warn("Replaced container type {}", type.id());
      }

   }

   public static Optional<ContainerType> get(class_2960 id) {
      return Optional.ofNullable(TYPES.get(id));
   }

   public static Collection<ContainerType> all() {
      // The result is a read-only view of the live map, so types registered or cleared later show
      // up in it.
      return Collections.unmodifiableCollection(TYPES.values());
   }

   // Returns the first registered type that matches, in registration order.
   @Nullable
   public static ContainerType findMatch(class_2680 state, @Nullable class_2586 blockEntity) {
      // Without a block entity nothing can match, even the types whose predicates would accept the
      // block state alone.
      if (blockEntity == null) {
         return null;
      } else {
         Iterator<ContainerType> iterator = TYPES.values().iterator();

         ContainerType type;
         do {
            if (!iterator.hasNext()) {
               return null;
            }

            type = iterator.next();
         } while(!type.matches(state, blockEntity));

         return type;
      }
   }

   /**
    * After clearing, findMatch returns null for every block until types are registered again.
    */
   public static void clear() {
      TYPES.clear();
   }
}
