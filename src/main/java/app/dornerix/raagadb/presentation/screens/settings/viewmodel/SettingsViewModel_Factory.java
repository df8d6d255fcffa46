/*
 * Builds SettingsViewModel instances for Dagger from two providers. create stores the providers,
 * and get takes one ImportExportRepository and one SettingsUseCase from them and passes both to
 * newInstance, which calls the constructor.
 */
package app.dornerix.raagadb.presentation.screens.settings.viewmodel;

import app.dornerix.raagadb.data.repository.ImportExportRepository;
import app.dornerix.raagadb.domain.use_case.SettingsUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<ImportExportRepository> importExportProvider;

  private final Provider<SettingsUseCase> settingsUsecaseProvider;

  private SettingsViewModel_Factory(Provider<ImportExportRepository> importExportProvider,
      Provider<SettingsUseCase> settingsUsecaseProvider) {
    this.importExportProvider = importExportProvider;
    this.settingsUsecaseProvider = settingsUsecaseProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Both providers are queried on every call, so each get builds a new view model; whether the
    // dependencies are shared depends on how the providers are scoped.
    return newInstance(importExportProvider.get(), settingsUsecaseProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<ImportExportRepository> importExportProvider,
      Provider<SettingsUseCase> settingsUsecaseProvider) {
    return new SettingsViewModel_Factory(importExportProvider, settingsUsecaseProvider);
  }

  /**
   * Static, so code that already holds both dependencies can build the view model without
   * providers.
   */
  public static SettingsViewModel newInstance(ImportExportRepository importExport,
      SettingsUseCase settingsUsecase) {
    return new SettingsViewModel(importExport, settingsUsecase);
  }
}
