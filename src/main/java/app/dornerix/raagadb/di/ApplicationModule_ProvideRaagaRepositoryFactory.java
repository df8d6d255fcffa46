/*
 * Builds the RaagaRepositoryImpl binding. get() first resolves a RaagaDatabaseProvider from its
 * provider, then passes it to ApplicationModule.INSTANCE.provideRaagaRepository. The static
 * provideRaagaRepository lets a caller that already holds the database provider skip the Provider
 * wrapper.
 */
package app.dornerix.raagadb.di;

import app.dornerix.raagadb.data.local.database.RaagaDatabaseProvider;
import app.dornerix.raagadb.data.repository.RaagaRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideRaagaRepositoryFactory implements Factory<RaagaRepositoryImpl> {
  private final Provider<RaagaDatabaseProvider> raagaDatabaseProvider;

  private ApplicationModule_ProvideRaagaRepositoryFactory(
      Provider<RaagaDatabaseProvider> raagaDatabaseProvider) {
    this.raagaDatabaseProvider = raagaDatabaseProvider;
  }

  @Override
  public RaagaRepositoryImpl get() {
    return provideRaagaRepository(raagaDatabaseProvider.get());
  }

  public static ApplicationModule_ProvideRaagaRepositoryFactory create(
      Provider<RaagaDatabaseProvider> raagaDatabaseProvider) {
    return new ApplicationModule_ProvideRaagaRepositoryFactory(raagaDatabaseProvider);
  }

  public static RaagaRepositoryImpl provideRaagaRepository(
      RaagaDatabaseProvider raagaDatabaseProvider) {
    // A null return from the module method fails here with an exception rather than reaching the
    // repository's users.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideRaagaRepository(raagaDatabaseProvider));
  }
}
