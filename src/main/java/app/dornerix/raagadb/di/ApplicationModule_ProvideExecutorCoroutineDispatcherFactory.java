/*
 * Supplies the ExecutorCoroutineDispatcher from ApplicationModule. Nothing is injected into it, so
 * create returns one shared instance. ApplicationModule_ProvideBackupRepositoryFactory takes this
 * dispatcher as one of its inputs.
 */
package app.dornerix.raagadb.di;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideExecutorCoroutineDispatcherFactory implements Factory<ExecutorCoroutineDispatcher> {
  @Override
  public ExecutorCoroutineDispatcher get() {
    return provideExecutorCoroutineDispatcher();
  }

  public static ApplicationModule_ProvideExecutorCoroutineDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExecutorCoroutineDispatcher provideExecutorCoroutineDispatcher() {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideExecutorCoroutineDispatcher());
  }

  /**
   * The holder class is initialised on first access, so the singleton is built lazily without
   * locking.
   */
  private static final class InstanceHolder {
    static final ApplicationModule_ProvideExecutorCoroutineDispatcherFactory INSTANCE = new ApplicationModule_ProvideExecutorCoroutineDispatcherFactory();
  }
}
