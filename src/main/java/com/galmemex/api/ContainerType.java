/*
 * Contract for a kind of storage block: a stable identifier, a display name, and a test against a
 * block state and its block entity.
 */
package com.galmemex.api;

import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

public interface ContainerType {
   class_2960 id();

   class_2561 displayName();

   boolean matches(class_2680 state, class_2586 blockEntity);
}
