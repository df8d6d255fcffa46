/*
 * Supplies a RaagaDatabaseProvider to Dagger. It takes the Application from an injected provider
 * and passes it to the provide method of the ApplicationModule singleton. The class caches no
 * result, so every get() call goes through the module method again.
 */
package app.dornerix.raagadb.di;

import android.app.Application;

import app.dornerix.raagadb.data.local.database.RaagaDatabaseProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideRaagaDatabaseProviderFactory implements Factory<RaagaDatabaseProvider> {
  private final Provider<Application> applicationProvider;

  private ApplicationModule_ProvideRaagaDatabaseProviderFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RaagaDatabaseProvider get() {
    return provideRaagaDatabaseProvider(applicationProvider.get());
  }

  public static ApplicationModule_ProvideRaagaDatabaseProviderFactory create(
      Provider<Application> applicationProvider) {
    return new ApplicationModule_ProvideRaagaDatabaseProviderFactory(applicationProvider);
  }

  public static RaagaDatabaseProvider provideRaagaDatabaseProvider(Application application) {
    // checkNotNullFromProvides throws if the module returns null, so consumers never receive a
    // null database provider.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideRaagaDatabaseProvider(application));
  }
}
