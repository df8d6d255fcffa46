/*
 * A Dagger factory for the Boolean returned by SettingsViewModel_HiltModules.KeyModule.provide().
 * get() boxes that value on each call, and create() hands out one shared instance.
 */
package app.dornerix.raagadb.presentation.screens.settings.viewmodel;

import dagger.internal.Factory;

public final class SettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SettingsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised on the first create() call, so the shared instance is built
   * lazily and only once.
   */
  private static final class InstanceHolder {
    static final SettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
