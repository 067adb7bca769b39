/*
 * Reports the current platform target as the fixed string "fabric".
 */
package architectury_inject_rattlebox121_common_13fef823183e444b89a85cc9f294cd77_dfe1dcdc2423d7f296b26b3b91d4439e8882d5c78ba1cb6bdd339352fdaf024erattlebox100devjar;

public final class PlatformMethods {
   public static String getCurrentTarget() {
      return "fabric";
   }
}
