/*
 * Supplies the SettingsRepositoryImpl to the graph. It reads a Context from its provider and
 * passes it to ApplicationModule.provideSettingsRepository, which builds the repository over that
 * context's preferences.
 */
package app.dornerix.raagadb.di;

import android.content.Context;

import app.dornerix.raagadb.data.repository.SettingsRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideSettingsRepositoryFactory implements Factory<SettingsRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private ApplicationModule_ProvideSettingsRepositoryFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsRepositoryImpl get() {
    // A Context is fetched on each call, and the module method is called again each time.
    return provideSettingsRepository(contextProvider.get());
  }

  public static ApplicationModule_ProvideSettingsRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideSettingsRepositoryFactory(contextProvider);
  }

  public static SettingsRepositoryImpl provideSettingsRepository(Context context) {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideSettingsRepository(context));
  }
}
