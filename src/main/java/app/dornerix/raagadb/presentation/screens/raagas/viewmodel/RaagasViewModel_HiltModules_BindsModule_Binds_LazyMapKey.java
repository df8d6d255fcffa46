/*
 * Stores the fully qualified RaagasViewModel class name that serves as the lazy class key for the
 * BindsModule binding.
 */
package app.dornerix.raagadb.presentation.screens.raagas.viewmodel;

public final class RaagasViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static RaagasViewModel keepFieldType;

  public static String lazyClassKeyName = "app.dornerix.raagadb.presentation.screens.raagas.viewmodel.RaagasViewModel";
}
