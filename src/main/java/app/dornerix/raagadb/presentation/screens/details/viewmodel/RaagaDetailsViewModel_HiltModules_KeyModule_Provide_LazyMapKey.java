/*
 * Keeps the class name string for the KeyModule's lazy class key; it is the same name used by the
 * BindsModule key.
 */
package app.dornerix.raagadb.presentation.screens.details.viewmodel;

public final class RaagaDetailsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RaagaDetailsViewModel keepFieldType;

  public static String lazyClassKeyName = "app.dornerix.raagadb.presentation.screens.details.viewmodel.RaagaDetailsViewModel";
}
