/*
 * Supplies the KeyModule's boolean for the RaagasViewModel key-set entry by delegating to
 * KeyModule.provide(). The factory is stateless, so create() returns a single shared instance that
 * InstanceHolder creates when it is first loaded.
 */
package app.dornerix.raagadb.presentation.screens.raagas.viewmodel;

import dagger.internal.Factory;

public final class RaagasViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RaagasViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RaagasViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final RaagasViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RaagasViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
