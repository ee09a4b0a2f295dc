/*
 * Sets up the native CSP environment for an Android application and records the outcome as an
 * integer code. The synchronized init reuses an instance whose last run succeeded and otherwise
 * builds a new one and runs internalInit, so a failed setup is retried on the next call.
 * internalInit runs its steps in a fixed order and stops at the first failure.
 */
package ru.ZalteVio.JCSP;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import ru.ZalteVio.JCSP.support.CSPJniBio;
import ru.ZalteVio.JCSP.support.ChangeWorkDirectory;
import ru.ZalteVio.JCSP.support.License;
import ru.alrotia.ACSP.tools.common.CSPTool;
import ru.alrotia.ACSP.tools.common.Constants;
import ru.alrotia.ACSP.tools.config.CSPReaderInit;
import ru.alrotia.ACSP.tools.license.CSPLicense;

public class NCSPConfig implements Constants {

  /*
   * ---------------------------------- NCSPConfig static --------------- 
   */

  public static NCSPConfig INSTANCE = null;

  /**
   * Set by internalInit from the secure settings; null until init has run with a usable context.
   */
  private static String ANDROID_ID;
  private static String PACKAGE_NAME;

  public static String getAndroidId() {
    return ANDROID_ID;
  }

  public static String getPackageId() {
    return PACKAGE_NAME;
  }

  /**
   * Joins both identifiers without a separator, e.g. "abc" and "x.y" give "abcx.y"; null if either
   * is unset.
   */
  public static String getUniqueId() {
    if (ANDROID_ID == null || PACKAGE_NAME == null) {
      return null;
    }
    return ANDROID_ID + PACKAGE_NAME;
  }

  /*
   * ------------------------------ Service methods ---------------- 
   */

  public static synchronized int init(Context ctx) {
    // An instance with a nonzero code is discarded and setup repeats from scratch; with code 0 the
    // stored result returns at once.
    if (INSTANCE == null || INSTANCE.initializeError != 0) {
      INSTANCE = new NCSPConfig();
      INSTANCE.internalInit(ctx);
    }
    return INSTANCE.initializeError;
  }

  /*
   * ------------------------------ NCSPConfig instance ------------------- 
   */

  private int initializeError = -1;
  
  
  @SuppressLint("HardwareIds") 
  private void internalInit(Context context) {
    // Codes: 1 for a missing context, application context or native library path, 2 for
    // infrastructure creation, 3 for resource copying, 4 for the working directory change, 0 for
    // success, -1 before any run.
    if (context == null) {
      initializeError = 1;
      return;
    }

    Context appContext = context.getApplicationContext();
    if (appContext == null) {
      initializeError = 1;
      return; 
    }

    ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
                                           Settings.Secure.ANDROID_ID);
    PACKAGE_NAME = appContext.getPackageName();

    // init
    CSPInternalConfig.init(appContext);
    // Without a native library path the later steps cannot run, so setup stops with code 1.
    if (CSPInternalConfig.getStaticCspNativeLibraryPath() == null) {
      initializeError = 1;
      return;
    }

    CSPTool tool = new CSPTool(appContext);

    //
    // Создаем инфраструктуру
    try {
      tool.createInfrastructure();

    } catch (Exception e) {
      initializeError = 2;
      return;
    }
      
    //
    // Копирование файлов из ассетов в инфраструктуру
    try {
      tool.copyEtcResources(CSPInternalConfig.isEmbedded() ? false : false);

    } catch (Exception e) {
      initializeError = 3;
      return;
    }

    //
    // Изменение рабочей папки
    String appDir =  tool.getAppInfrastructure().getApplicationPath();
    ChangeWorkDirectory.initFromProvider();
    if (ChangeWorkDirectory.changeWD(appDir) != 0) {
      initializeError = 4;
      return;
    }

    //
    // Инициализация и освобождение CSPJniBio и считывателей
    CSPJniBio.initFromProvider();
    CSPJniBio.free();
    CSPReaderInit.free();

    //
    // Проверка лицензии
    CSPLicense.initFromProvider();
    License.check(tool.getAppInfrastructure().getLicenseFile());
    
    initializeError = 0;
  }

}
