/*
 * Builds RaagasViewModel instances for Dagger from providers of RaagaUseCase, ImportExportUseCase
 * and an Android Context. get() resolves the three in constructor order and passes them through
 * newInstance, yielding a new view model on every call. The static methods let the same
 * construction run either with wrapped providers or with plain arguments.
 */
package app.dornerix.raagadb.presentation.screens.raagas.viewmodel;

import android.content.Context;

import app.dornerix.raagadb.domain.use_case.ImportExportUseCase;
import app.dornerix.raagadb.domain.use_case.RaagaUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RaagasViewModel_Factory implements Factory<RaagasViewModel> {
  private final Provider<RaagaUseCase> raagaUseCaseProvider;

  private final Provider<ImportExportUseCase> importExportUseCaseProvider;

  /**
   * Which Context this supplies depends on the binding in the Dagger graph, not on this factory.
   */
  private final Provider<Context> contextProvider;

  private RaagasViewModel_Factory(Provider<RaagaUseCase> raagaUseCaseProvider,
      Provider<ImportExportUseCase> importExportUseCaseProvider,
      Provider<Context> contextProvider) {
    this.raagaUseCaseProvider = raagaUseCaseProvider;
    this.importExportUseCaseProvider = importExportUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public RaagasViewModel get() {
    return newInstance(raagaUseCaseProvider.get(), importExportUseCaseProvider.get(), contextProvider.get());
  }

  public static RaagasViewModel_Factory create(Provider<RaagaUseCase> raagaUseCaseProvider,
      Provider<ImportExportUseCase> importExportUseCaseProvider,
      Provider<Context> contextProvider) {
    return new RaagasViewModel_Factory(raagaUseCaseProvider, importExportUseCaseProvider, contextProvider);
  }

  public static RaagasViewModel newInstance(RaagaUseCase raagaUseCase,
      ImportExportUseCase importExportUseCase, Context context) {
    // No null checks happen here; the arguments go straight to the RaagasViewModel constructor.
    return new RaagasViewModel(raagaUseCase, importExportUseCase, context);
  }
}
