/*
 * Provides an ImportExportRepository to the dependency graph. get() reads one value from each of
 * four providers: the database provider, the Application, a Mutex and an
 * ExecutorCoroutineDispatcher. It then passes them to ApplicationModule.provideBackupRepository.
 * The static provideBackupRepository makes the same call without providers, and create builds a
 * factory around them.
 */
package app.dornerix.raagadb.di;

import android.app.Application;

import app.dornerix.raagadb.data.local.database.RaagaDatabaseProvider;
import app.dornerix.raagadb.data.repository.ImportExportRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.sync.Mutex;

public final class ApplicationModule_ProvideBackupRepositoryFactory implements Factory<ImportExportRepository> {
  /**
   * Each provider is asked for a value on every get(), not once at construction.
   */
  private final Provider<RaagaDatabaseProvider> raagaDatabaseProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<Mutex> mutexProvider;

  private final Provider<ExecutorCoroutineDispatcher> executorCoroutineDispatcherProvider;

  private ApplicationModule_ProvideBackupRepositoryFactory(
      Provider<RaagaDatabaseProvider> raagaDatabaseProvider,
      Provider<Application> applicationProvider, Provider<Mutex> mutexProvider,
      Provider<ExecutorCoroutineDispatcher> executorCoroutineDispatcherProvider) {
    this.raagaDatabaseProvider = raagaDatabaseProvider;
    this.applicationProvider = applicationProvider;
    this.mutexProvider = mutexProvider;
    this.executorCoroutineDispatcherProvider = executorCoroutineDispatcherProvider;
  }

  @Override
  public ImportExportRepository get() {
    // The argument order must match the module method's parameters: database provider,
    // application, mutex, then dispatcher.
    return provideBackupRepository(raagaDatabaseProvider.get(), applicationProvider.get(), mutexProvider.get(), executorCoroutineDispatcherProvider.get());
  }

  public static ApplicationModule_ProvideBackupRepositoryFactory create(
      Provider<RaagaDatabaseProvider> raagaDatabaseProvider,
      Provider<Application> applicationProvider, Provider<Mutex> mutexProvider,
      Provider<ExecutorCoroutineDispatcher> executorCoroutineDispatcherProvider) {
    return new ApplicationModule_ProvideBackupRepositoryFactory(raagaDatabaseProvider, applicationProvider, mutexProvider, executorCoroutineDispatcherProvider);
  }

  public static ImportExportRepository provideBackupRepository(
      RaagaDatabaseProvider raagaDatabaseProvider, Application application, Mutex mutex,
      ExecutorCoroutineDispatcher executorCoroutineDispatcher) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideBackupRepository(raagaDatabaseProvider, application, mutex, executorCoroutineDispatcher));
  }
}
