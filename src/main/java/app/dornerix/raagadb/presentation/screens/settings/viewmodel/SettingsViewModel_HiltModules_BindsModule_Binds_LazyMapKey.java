package app.dornerix.raagadb.presentation.screens.settings.viewmodel;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps a typed reference to SettingsViewModel alongside its class name.
  static SettingsViewModel keepFieldType;

  /**
   * Must equal SettingsViewModel's fully qualified name, or its class-keyed map entry is not
   * found.
   */
  public static String lazyClassKeyName = "app.dornerix.raagadb.presentation.screens.settings.viewmodel.SettingsViewModel";
}
