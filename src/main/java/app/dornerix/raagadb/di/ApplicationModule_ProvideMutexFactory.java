/*
 * Supplies the Mutex from ApplicationModule, with no dependencies, through one shared factory
 * instance.
 */
package app.dornerix.raagadb.di;

import kotlinx.coroutines.sync.Mutex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideMutexFactory implements Factory<Mutex> {
  @Override
  public Mutex get() {
    return provideMutex();
  }

  public static ApplicationModule_ProvideMutexFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * This throws NullPointerException if the module returns null instead of a Mutex.
   */
  public static Mutex provideMutex() {
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.provideMutex());
  }

  private static final class InstanceHolder {
    static final ApplicationModule_ProvideMutexFactory INSTANCE = new ApplicationModule_ProvideMutexFactory();
  }
}
