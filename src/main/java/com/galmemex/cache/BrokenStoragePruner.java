/*
 * Client-side cleanup that removes stored containers whose blocks have turned into air. tick is
 * called repeatedly. It remembers the last solid block the crosshair targeted and checks that
 * position again once the target changes. Every SWEEP_INTERVAL_TICKS it also scans all known
 * entries. Each removal goes through invalidateAt, which deletes the position from the
 * CacheManager store, the storage index and RemoteClientCache. It also clears the active highlight
 * and search selection when they point at that spot. lastTrackedPos and lastTrackedDim are shared
 * state that are set and cleared together.
 */
package com.galmemex.cache;

import com.galmemex.highlight.ChestHighlighter;
import com.galmemex.highlight.TemporaryWaypoint;
import com.galmemex.index.Indexes;
import com.galmemex.index.StorageEntry;
import com.galmemex.index.StorageKey;
import com.galmemex.mode.remote.RemoteClientCache;
import com.galmemex.search.SearchSelection;

import java.util.Iterator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class BrokenStoragePruner {
   /**
    * The sweep runs when field_6012 is a multiple of 20, for example at 0, 20 and 40.
    */
   private static final int SWEEP_INTERVAL_TICKS = 20;
   @Nullable
   private static class_2338 lastTrackedPos;
   @Nullable
   private static class_5321<class_1937> lastTrackedDim;

   private BrokenStoragePruner() {
   }

   public static void tick(class_310 minecraft) {
      if (minecraft.field_1687 != null && minecraft.field_1724 != null) {
         class_5321<class_1937> dim = minecraft.field_1687.method_27983();
         // The targeted-block tracking only runs while field_1755 is null. The periodic sweep
         // below runs either way.
         if (minecraft.field_1755 == null) {
            // Remember the last targeted solid block so that its removal can be noticed once it turns to air.
            class_239 hit = minecraft.field_1765;
            if (hit instanceof class_3965 blockHit) {
               if (hit.method_17783() == class_239.class_240.field_1332) {
                  class_2338 pos = blockHit.method_17777();
                  if (!minecraft.field_1687.method_8320(pos).method_26215()) {
                     lastTrackedPos = pos.method_10062();
                     lastTrackedDim = dim;
                  } else if (lastTrackedPos != null && lastTrackedDim != null && lastTrackedDim.equals(dim)) {
                     invalidateIfAir(minecraft, lastTrackedPos);
                     lastTrackedPos = null;
                     lastTrackedDim = null;
                  }
               } else if (lastTrackedPos != null && lastTrackedDim != null && lastTrackedDim.equals(dim)) {
                  invalidateIfAir(minecraft, lastTrackedPos);
                  if (minecraft.field_1687.method_8320(lastTrackedPos).method_26215()) {
                     lastTrackedPos = null;
                     lastTrackedDim = null;
                  }
               }
            } else if (lastTrackedPos != null && lastTrackedDim != null && lastTrackedDim.equals(dim)) {
               invalidateIfAir(minecraft, lastTrackedPos);
               if (minecraft.field_1687.method_8320(lastTrackedPos).method_26215()) {
                  lastTrackedPos = null;
                  lastTrackedDim = null;
               }
            }
         }

         if (minecraft.field_1724.field_6012 % SWEEP_INTERVAL_TICKS == 0) {
            sweepLoaded(minecraft);
         }

      } else {
         // Without a level or a player, tracking is reset so that a stale position cannot be
         // checked in another world.
         lastTrackedPos = null;
         lastTrackedDim = null;
      }
   }

   public static void invalidateIfAir(class_310 minecraft, class_2338 pos) {
      // Nothing happens when there is no level, when pos is null, or when the block is still
      // non-air.
      if (minecraft.field_1687 != null && pos != null) {
         if (!minecraft.field_1687.method_8320(pos).method_26215()) {
            return;
         }

         invalidateAt(minecraft.field_1687.method_27983(), pos);
      }

   }

   public static void invalidateAt(class_5321<class_1937> dimension, class_2338 pos) {
      // The same method_10062 result is used both for the removals and for the waypoint
      // comparison.
      class_2338 immutable = pos.method_10062();
      CacheManager.store().removeAt(CacheManager.activeWorldId(), dimension, immutable);
      Indexes.storage().removeAt(dimension, immutable);
      RemoteClientCache.removeAt(dimension, immutable);
      TemporaryWaypoint waypoint = ChestHighlighter.getActive();
      // The highlight and search selection are cleared only when the active waypoint has both the
      // same dimension and the same position as the removed block.
      if (waypoint != null && waypoint.dimension().equals(dimension) && waypoint.pos().equals(immutable)) {
         ChestHighlighter.clear();
         SearchSelection.clear();
      }

   }

   // Drops stored entries whose block in a loaded chunk of the current dimension has become air.
   private static void sweepLoaded(class_310 minecraft) {
      // The three sources are scanned one after another: persisted cache entries, indexed entries,
      // then remote cache keys. A position that appears in several sources is checked once per
      // source.
      class_1937 level = minecraft.field_1687;
      if (level != null) {
         class_5321<class_1937> dim = level.method_27983();
         Iterator iterator = CacheManager.store().all().iterator();

         StorageEntry entry;
         while(iterator.hasNext()) {
            entry = (StorageEntry)iterator.next();
            checkEntry(level, dim, entry.key());
         }

         iterator = Indexes.storage().all().iterator();

         while(iterator.hasNext()) {
            entry = (StorageEntry)iterator.next();
            checkEntry(level, dim, entry.key());
         }

         iterator = RemoteClientCache.keys().iterator();

         while(iterator.hasNext()) {
            StorageKey key = (StorageKey)iterator.next();
            checkEntry(level, dim, key);
         }

      }
   }

   private static void checkEntry(class_1937 level, class_5321<class_1937> dim, StorageKey key) {
      // Virtual keys and keys from other dimensions are skipped, because they have no block in
      // this level to test.
      if (!key.isVirtual() && key.dimension().equals(dim)) {
         class_2338 pos = key.pos();
         // Positions for which method_8477 returns false are left alone, so unloaded storage is
         // never pruned.
         if (level.method_8477(pos)) {
            if (level.method_8320(pos).method_26215()) {
               invalidateAt(dim, pos);
            }

         }
      }
   }
}
