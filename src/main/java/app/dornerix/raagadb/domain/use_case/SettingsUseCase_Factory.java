/*
 * Produces SettingsUseCase objects for Dagger from a single SettingsRepositoryImpl provider. Each
 * get() resolves the repository and constructs a new use case through newInstance.
 */
package app.dornerix.raagadb.domain.use_case;

import app.dornerix.raagadb.data.repository.SettingsRepositoryImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsUseCase_Factory implements Factory<SettingsUseCase> {
  private final Provider<SettingsRepositoryImpl> settingsRepositoryProvider;

  private SettingsUseCase_Factory(Provider<SettingsRepositoryImpl> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public SettingsUseCase get() {
    return newInstance(settingsRepositoryProvider.get());
  }

  public static SettingsUseCase_Factory create(
      Provider<SettingsRepositoryImpl> settingsRepositoryProvider) {
    return new SettingsUseCase_Factory(settingsRepositoryProvider);
  }

  /**
   * There is no null check here; the repository argument is handed straight to the SettingsUseCase
   * constructor.
   */
  public static SettingsUseCase newInstance(SettingsRepositoryImpl settingsRepository) {
    return new SettingsUseCase(settingsRepository);
  }
}
