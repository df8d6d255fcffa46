/*
 * Supplies the CoroutineScope from ApplicationModule. It needs no inputs, so a single stateless
 * factory serves every request.
 */
package app.dornerix.raagadb.di;

import kotlinx.coroutines.CoroutineScope;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideCoroutineScope();
  }

  public static ApplicationModule_ProvideCoroutineScopeFactory create() {
    // InstanceHolder is loaded on the first call, which creates the shared factory lazily and only
    // once.
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideCoroutineScope() {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideCoroutineScope());
  }

  private static final class InstanceHolder {
    static final ApplicationModule_ProvideCoroutineScopeFactory INSTANCE = new ApplicationModule_ProvideCoroutineScopeFactory();
  }
}
