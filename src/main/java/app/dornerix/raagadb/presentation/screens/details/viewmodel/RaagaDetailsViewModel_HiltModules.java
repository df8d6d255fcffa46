/*
 * Registers RaagaDetailsViewModel with Hilt's ViewModel lookup through two Dagger modules keyed by
 * the view model's class. BindsModule puts the concrete view model into the HiltViewModelMap as a
 * ViewModel, and KeyModule adds the same class key to the map's key set with the value true.
 */
package app.dornerix.raagadb.presentation.screens.details.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RaagaDetailsViewModel_HiltModules {
  /**
   * The constructor is private because this class only groups the nested modules and is never
   * instantiated.
   */
  private RaagaDetailsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(RaagaDetailsViewModel.class)
    public abstract ViewModel binds(RaagaDetailsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(RaagaDetailsViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
