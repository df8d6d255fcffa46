package app.dornerix.raagadb.di

import android.app.Application
import android.content.Context
import app.dornerix.raagadb.data.local.database.RaagaDatabaseProvider
import app.dornerix.raagadb.data.repository.ImportExportRepository
import app.dornerix.raagadb.data.repository.RaagaRepositoryImpl
import app.dornerix.raagadb.data.repository.SettingsRepositoryImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.Executors
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.sync.Mutex

/**
 * Module for providing application-wide dependencies using Hilt.
 * This module provides instances of application-level singletons and utilities
 * such as database providers, repositories, and coroutine infrastructure.
 */
@Module
@InstallIn(SingletonComponent::class)
object ApplicationModule {

    /**
     * Provides a singleton instance of the RaagaDatabaseProvider.
     *
     * @param application The application context
     * @return A singleton instance of the database provider
     */
    @Provides
    @Singleton
    fun provideRaagaDatabaseProvider(application: Application): RaagaDatabaseProvider {
        // One provider per application component, shared by both repositories.
        return RaagaDatabaseProvider(application)
    }

    /**
     * Provides a singleton CoroutineScope for application-level coroutines.
     * Uses SupervisorJob to prevent failure of one child from cancelling other children.
     *
     * @return A singleton CoroutineScope
     */
    @Provides
    @Singleton
    fun provideCoroutineScope(): CoroutineScope {
        // No dispatcher is given, so coroutines launched here without one run on
        // Dispatchers.Default. The SupervisorJob is never cancelled in this module.
        return CoroutineScope(SupervisorJob())
    }

    /**
     * Provides a new Mutex instance for synchronizing access to shared resources.
     *
     * @return A new Mutex instance
     */
    @Provides
    fun provideMutex(): Mutex {
        // This binding has no scope, so each injection gets a separate Mutex; two classes that
        // each inject a Mutex do not share a lock.
        return Mutex()
    }

    /**
     * Provides a single-thread ExecutorCoroutineDispatcher.
     * Using a single thread ensures that work dispatched to it is executed sequentially.
     *
     * @return A singleton ExecutorCoroutineDispatcher
     */
    @Provides
    @Singleton
    fun provideExecutorCoroutineDispatcher(): ExecutorCoroutineDispatcher {
        // Because this binding is @Singleton, every consumer shares this one thread, so coroutines
        // dispatched to it run one at a time in the order they are submitted.
        val singleThreadExecutor = Executors.newSingleThreadExecutor()
        return singleThreadExecutor.asCoroutineDispatcher()
    }


    /**
     * Provides a singleton instance of the RaagaRepositoryImpl.
     *
     * @param raagaDatabaseProvider The database provider
     * @return A singleton instance of the repository
     */
    @Provides
    @Singleton
    fun provideRaagaRepository(raagaDatabaseProvider: RaagaDatabaseProvider): RaagaRepositoryImpl {
        return RaagaRepositoryImpl(raagaDatabaseProvider)
    }

    /**
     * Provides a singleton instance of the SettingsRepositoryImpl.
     *
     * @param context The application context
     * @return A singleton instance of the settings repository
     */
    @Provides
    @Singleton
    fun provideSettingsRepository(@ApplicationContext context: Context): SettingsRepositoryImpl {
        // The application context outlives any Activity, so a singleton holding it keeps no screen
        // alive.
        return SettingsRepositoryImpl(context)
    }

    /**
     * Provides a singleton instance of the ImportExportRepository.
     * This repository is responsible for database import/export operations.
     *
     * @param raagaDatabaseProvider The database provider
     * @param application The application instance
     * @param mutex The mutex for synchronization
     * @param executorCoroutineDispatcher The single-thread dispatcher
     * @return A singleton instance of the backup repository
     */
    @Provides
    @Singleton
    fun provideBackupRepository(
        raagaDatabaseProvider: RaagaDatabaseProvider,
        application: Application,
        mutex: Mutex,
        executorCoroutineDispatcher: ExecutorCoroutineDispatcher
    ): ImportExportRepository {
        // Receives the same RaagaDatabaseProvider singleton as RaagaRepositoryImpl, so import and
        // export work on the database instance the rest of the app uses.
        return ImportExportRepository(
            raagaDatabaseProvider,
            application,
            mutex,
            executorCoroutineDispatcher
        )
    }
}
