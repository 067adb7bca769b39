/*
 * Read-only query interface over stored container contents. It covers a preview lookup by
 * dimension and position, a text search that yields item locations, and a lookup by storage key.
 */
package com.galmemex.api;

import com.galmemex.index.ItemLocation;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_5321;

public interface StorageAccess {
   public static final StorageAccess EMPTY = new StorageAccess() {
      @Override
      public Optional<StorageEntry> getPreview(class_5321<class_1937> dimension, class_2338 pos) {
         return Optional.empty();
      }

      @Override
      public List<ItemLocation> search(String query) {
         return List.of();
      }

      @Override
      public Optional<StorageEntry> get(StorageKey key) {
         return Optional.empty();
      }
   };

   Optional<StorageEntry> getPreview(class_5321<class_1937> dimension, class_2338 pos);

   List<ItemLocation> search(String query);

   Optional<StorageEntry> get(StorageKey key);
}
