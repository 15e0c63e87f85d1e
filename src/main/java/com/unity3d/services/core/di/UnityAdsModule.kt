package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/**
 * Builds what the scope, privacy store and public job providers ask for. Each coroutine scope
 * runs on the default SDK dispatcher with the given exception handler, under a supervisor job
 * that is a child of the given parent job.
 */
internal class UnityAdsModule {
    fun initCoroutineScope(dispatchers: ISDKDispatchers, errorHandler: CoroutineExceptionHandler, parentJob: Job) =
        sdkScope(dispatchers, errorHandler, parentJob)

    fun loadCoroutineScope(dispatchers: ISDKDispatchers, errorHandler: CoroutineExceptionHandler, parentJob: Job) =
        sdkScope(dispatchers, errorHandler, parentJob)

    fun getTokenCoroutineScope(dispatchers: ISDKDispatchers, errorHandler: CoroutineExceptionHandler, parentJob: Job) =
        sdkScope(dispatchers, errorHandler, parentJob)

    fun transactionCoroutineScope(dispatchers: ISDKDispatchers, errorHandler: CoroutineExceptionHandler, parentJob: Job) =
        sdkScope(dispatchers, errorHandler, parentJob)

    fun omidCoroutineScope(dispatchers: ISDKDispatchers, errorHandler: CoroutineExceptionHandler, parentJob: Job) =
        sdkScope(dispatchers, errorHandler, parentJob)

    /** The privacy store keeps its bytes in files/datastore/privacy.pb, read and written on [dispatcher]. */
    fun privacyDataStore(context: Context, dispatcher: CoroutineDispatcher): DataStore<ByteArray> =
        DataStoreFactory.create(
            serializer = ByteArraySerializer,
            scope = CoroutineScope(dispatcher + SupervisorJob()),
            produceFile = { File(context.filesDir, "datastore/privacy.pb") }
        )

    fun privacyDataStore(dataStore: DataStore<ByteArray>): ByteStringDataSource = PrivacyByteStringDataSource(dataStore)

    /** The parent job of the SDK scopes; when it completes, the diagnostic repository is flushed. */
    fun publicApiJob(diagnosticEventRepository: DiagnosticEventRepository): Job =
        SupervisorJob().apply { invokeOnCompletion { diagnosticEventRepository.flush() } }

    private fun sdkScope(dispatchers: ISDKDispatchers, errorHandler: CoroutineExceptionHandler, parentJob: Job) =
        CoroutineScope(dispatchers.default + errorHandler + SupervisorJob(parentJob))
}

/** The privacy data store seen as a ByteStringDataSource. */
internal class PrivacyByteStringDataSource(val dataStore: DataStore<ByteArray>) : ByteStringDataSource

/** Stores the bytes as they are; an empty store reads as no bytes. */
private object ByteArraySerializer : Serializer<ByteArray> {
    override val defaultValue = ByteArray(0)

    override suspend fun readFrom(input: InputStream) = input.readBytes()

    override suspend fun writeTo(t: ByteArray, output: OutputStream) = output.write(t)
}
