/*
 * Builds RaagaDetailsViewModel instances for Dagger from a RaagaUseCase provider and an
 * ImportExportUseCase provider. get() resolves both in constructor order and calls newInstance, so
 * each request creates a new view model. The factory itself keeps no instance. The view model is
 * bound into Hilt's ViewModel map by RaagaDetailsViewModel_HiltModules.
 */
package app.dornerix.raagadb.presentation.screens.details.viewmodel;

import app.dornerix.raagadb.domain.use_case.ImportExportUseCase;
import app.dornerix.raagadb.domain.use_case.RaagaUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RaagaDetailsViewModel_Factory implements Factory<RaagaDetailsViewModel> {
  private final Provider<RaagaUseCase> raagaUseCaseProvider;

  private final Provider<ImportExportUseCase> importExportUseCaseProvider;

  private RaagaDetailsViewModel_Factory(Provider<RaagaUseCase> raagaUseCaseProvider,
      Provider<ImportExportUseCase> importExportUseCaseProvider) {
    this.raagaUseCaseProvider = raagaUseCaseProvider;
    this.importExportUseCaseProvider = importExportUseCaseProvider;
  }

  @Override
  public RaagaDetailsViewModel get() {
    // Both use cases are looked up only at get() time, not in create(), so nothing is resolved
    // until a view model is actually requested.
    return newInstance(raagaUseCaseProvider.get(), importExportUseCaseProvider.get());
  }

  public static RaagaDetailsViewModel_Factory create(Provider<RaagaUseCase> raagaUseCaseProvider,
      Provider<ImportExportUseCase> importExportUseCaseProvider) {
    return new RaagaDetailsViewModel_Factory(raagaUseCaseProvider, importExportUseCaseProvider);
  }

  public static RaagaDetailsViewModel newInstance(RaagaUseCase raagaUseCase,
      ImportExportUseCase importExportUseCase) {
    return new RaagaDetailsViewModel(raagaUseCase, importExportUseCase);
  }
}
