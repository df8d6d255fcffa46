/*
 * Supplies the KeyModule's boolean for the RaagaDetailsViewModel key-set entry by delegating to
 * KeyModule.provide(). The factory has no state, so create() returns one shared instance held in
 * InstanceHolder, created when that holder class is first loaded.
 */
package app.dornerix.raagadb.presentation.screens.details.viewmodel;

import dagger.internal.Factory;

public final class RaagaDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RaagaDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RaagaDetailsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RaagaDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RaagaDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
