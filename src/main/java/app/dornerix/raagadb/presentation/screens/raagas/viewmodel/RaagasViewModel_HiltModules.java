/*
 * Hooks RaagasViewModel into Hilt's ViewModel lookup with two Dagger modules keyed by the view
 * model's class. BindsModule maps the concrete view model to ViewModel, and KeyModule records the
 * class in the HiltViewModelMap key set with the value true.
 */
package app.dornerix.raagadb.presentation.screens.raagas.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RaagasViewModel_HiltModules {
  /**
   * The class cannot be instantiated; only its nested modules are used.
   */
  private RaagasViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(RaagasViewModel.class)
    public abstract ViewModel binds(RaagasViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(RaagasViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
