/*
 * Creates ImportExportUseCase instances for Dagger from three providers: the Raaga repository, a
 * coroutine scope and the import/export repository. get() resolves each provider in constructor
 * order and calls the constructor through newInstance. Each call therefore yields a new use case,
 * because nothing is kept between calls.
 */
package app.dornerix.raagadb.domain.use_case;

import app.dornerix.raagadb.data.repository.ImportExportRepository;
import app.dornerix.raagadb.data.repository.RaagaRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ImportExportUseCase_Factory implements Factory<ImportExportUseCase> {
  private final Provider<RaagaRepositoryImpl> raagaRepositoryProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<ImportExportRepository> fileRepositoryProvider;

  private ImportExportUseCase_Factory(Provider<RaagaRepositoryImpl> raagaRepositoryProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<ImportExportRepository> fileRepositoryProvider) {
    this.raagaRepositoryProvider = raagaRepositoryProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.fileRepositoryProvider = fileRepositoryProvider;
  }

  @Override
  public ImportExportUseCase get() {
    // The providers are resolved only when get() runs, not in create(). Their order must stay
    // aligned with the three parameters of ImportExportUseCase's constructor.
    return newInstance(raagaRepositoryProvider.get(), coroutineScopeProvider.get(), fileRepositoryProvider.get());
  }

  public static ImportExportUseCase_Factory create(Provider<RaagaRepositoryImpl> raagaRepositoryProvider,
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<ImportExportRepository> fileRepositoryProvider) {
    return new ImportExportUseCase_Factory(raagaRepositoryProvider, coroutineScopeProvider, fileRepositoryProvider);
  }

  /**
   * Unlike the module provide methods, this does no null check; the arguments go straight to the
   * constructor.
   */
  public static ImportExportUseCase newInstance(RaagaRepositoryImpl raagaRepository,
      CoroutineScope coroutineScope, ImportExportRepository fileRepository) {
    return new ImportExportUseCase(raagaRepository, coroutineScope, fileRepository);
  }
}
