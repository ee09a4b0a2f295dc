/*
 * Builds, once at class load, a table from each PcKeyAuthType ordinal to the case numbers 1, 2 and
 * 3 for USER_PASSWORD, WITHOUT_PASSWORD and FINGERPRINT; a constant missing at run time leaves its
 * slot 0.
 */
package app.payconfirm;

import app.migration.PcKeyAuthType;

public abstract class AuthModeMapping {
   public static final int[] $SwitchMap$app$migration$PasswordMode = new int[PcKeyAuthType.values().length];

   static {
      try {
         $SwitchMap$app$migration$PasswordMode[PcKeyAuthType.USER_PASSWORD.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$migration$PasswordMode[PcKeyAuthType.WITHOUT_PASSWORD.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$migration$PasswordMode[PcKeyAuthType.FINGERPRINT.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
   }
}
