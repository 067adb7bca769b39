/*
 * Defines the built-in container types that the registry tests blocks against. Each constant pairs
 * an identifier in the mod namespace and a translatable display name with a predicate over a block
 * state and its block entity. The static block builds all of them before registerAll can run.
 * registerAll then adds them to ContainerTypeRegistry, whose findMatch returns the first match in
 * registration order, so the order of those calls sets which type wins when several predicates
 * accept the same block.
 */
package com.galmemex.api;

import com.galmemex.Galmemex;

import net.minecraft.class_2246;
import net.minecraft.class_2281;
import net.minecraft.class_2336;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2611;
import net.minecraft.class_2627;
import net.minecraft.class_2680;
import net.minecraft.class_2745;
import net.minecraft.class_2960;
import net.minecraft.class_3708;
import net.minecraft.class_3719;

public final class BuiltInContainerTypes {
   public static final ContainerType CHEST;
   public static final ContainerType DOUBLE_CHEST;
   public static final ContainerType TRAPPED_CHEST;
   public static final ContainerType BARREL;
   public static final ContainerType SHULKER_BOX;
   public static final ContainerType ENDER_CHEST;

   private BuiltInContainerTypes() {
   }

   public static void registerAll() {
      // DOUBLE_CHEST is registered first. Because of this it is tested before every other type
      // when findMatch walks the registry.
      ContainerTypeRegistry.register(DOUBLE_CHEST);
      ContainerTypeRegistry.register(CHEST);
      ContainerTypeRegistry.register(TRAPPED_CHEST);
      ContainerTypeRegistry.register(BARREL);
      ContainerTypeRegistry.register(SHULKER_BOX);
      ContainerTypeRegistry.register(ENDER_CHEST);
   }

   /**
    * Builds an identifier in the mod namespace, so id("barrel") combines MOD_ID with the path
    * "barrel".
    */
   private static class_2960 id(String path) {
      return class_2960.method_60655(Galmemex.MOD_ID, path);
   }

   static {
      // The block entity must be a class_2595 and the block a class_2281 that has the
      // class_2281.field_10770 property equal to class_2745.field_12569. The
      // class_2246.field_10380 block is excluded here so that TRAPPED_CHEST can claim it.
      CHEST = new BuiltInContainerTypes.SimpleContainerType(id("chest"), class_2561.method_43471("block.minecraft.chest"), (state, be) -> {
         return be instanceof class_2595 && state.method_26204() instanceof class_2281 && state.method_28498(class_2281.field_10770) && state.method_11654(class_2281.field_10770) == class_2745.field_12569 && !state.method_27852(class_2246.field_10380);
      });
      DOUBLE_CHEST = new BuiltInContainerTypes.SimpleContainerType(id("double_chest"), class_2561.method_43471("container.chestDouble"), (state, be) -> {
         // This is the same test as CHEST, except the property must differ from
         // class_2745.field_12569. The two predicates can therefore never both accept one state.
         return be instanceof class_2595 && state.method_26204() instanceof class_2281 && state.method_28498(class_2281.field_10770) && state.method_11654(class_2281.field_10770) != class_2745.field_12569;
      });
      TRAPPED_CHEST = new BuiltInContainerTypes.SimpleContainerType(id("trapped_chest"), class_2561.method_43471("block.minecraft.trapped_chest"), (state, be) -> {
         return be instanceof class_2595 && state.method_27852(class_2246.field_10380) && state.method_11654(class_2281.field_10770) == class_2745.field_12569;
      });
      BARREL = new BuiltInContainerTypes.SimpleContainerType(id("barrel"), class_2561.method_43471("block.minecraft.barrel"), (state, be) -> {
         // For barrels, shulker boxes and ender chests, either the block entity class or the block
         // class is enough to match. findMatch still returns null earlier whenever the block
         // entity is null.
         return be instanceof class_3719 || state.method_26204() instanceof class_3708;
      });
      SHULKER_BOX = new BuiltInContainerTypes.SimpleContainerType(id("shulker_box"), class_2561.method_43471("container.shulkerBox"), (state, be) -> {
         return be instanceof class_2627 || state.method_26204() instanceof class_2480;
      });
      ENDER_CHEST = new BuiltInContainerTypes.SimpleContainerType(id("ender_chest"), class_2561.method_43471("block.minecraft.ender_chest"), (state, be) -> {
         return be instanceof class_2611 || state.method_26204() instanceof class_2336 || state.method_27852(class_2246.field_10443);
      });
   }

   /**
    * Adapts a Matcher lambda to ContainerType, so each constant needs only its id, its name and
    * its predicate.
    */
   private record SimpleContainerType(class_2960 id, class_2561 displayName, BuiltInContainerTypes.Matcher matcher) implements ContainerType {
      @Override
      public boolean matches(class_2680 state, class_2586 blockEntity) {
         return this.matcher.matches(state, blockEntity);
      }
   }

   @FunctionalInterface
   private interface Matcher {
      boolean matches(class_2680 state, class_2586 blockEntity);
   }
}
