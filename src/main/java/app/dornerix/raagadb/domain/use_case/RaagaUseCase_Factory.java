/*
 * Creates RaagaUseCase objects for Dagger by pulling a RaagaRepositoryImpl and a CoroutineScope
 * from their providers and passing them to the constructor. create() wraps the two providers, and
 * get() resolves both on each call and builds a new use case through newInstance.
 */
package app.dornerix.raagadb.domain.use_case;

import app.dornerix.raagadb.data.repository.RaagaRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class RaagaUseCase_Factory implements Factory<RaagaUseCase> {
  private final Provider<RaagaRepositoryImpl> raagaRepositoryProvider;

  private final Provider<CoroutineScope> coroutineScopeProvider;

  private RaagaUseCase_Factory(Provider<RaagaRepositoryImpl> raagaRepositoryProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    this.raagaRepositoryProvider = raagaRepositoryProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
  }

  @Override
  public RaagaUseCase get() {
    return newInstance(raagaRepositoryProvider.get(), coroutineScopeProvider.get());
  }

  public static RaagaUseCase_Factory create(Provider<RaagaRepositoryImpl> raagaRepositoryProvider,
      Provider<CoroutineScope> coroutineScopeProvider) {
    return new RaagaUseCase_Factory(raagaRepositoryProvider, coroutineScopeProvider);
  }

  /**
   * Can be called directly with plain arguments when no Provider objects are at hand; it performs
   * no null checks.
   */
  public static RaagaUseCase newInstance(RaagaRepositoryImpl raagaRepository,
      CoroutineScope coroutineScope) {
    return new RaagaUseCase(raagaRepository, coroutineScope);
  }
}
