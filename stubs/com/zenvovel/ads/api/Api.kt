// Stand-in for the ads SDK core's API client (com.zenvovel.ads.api), which no registry serves: JSON
// requests to the SDK's server over OkHttp, and Retrofit services. The server address is a setting
// (system property zenvovel.api.url) that points at this machine.
package com.zenvovel.ads.api

import com.google.gson.annotations.SerializedName
import com.zenvovel.ads.api.models.ApiError
import com.zenvovel.ads.api.models.ApiResponse
import com.zenvovel.ads.config.api.ConfigApiResponse
import com.zenvovel.ads.config.models.Config
import com.zenvovel.ads.okhttp.OkHttpFactory
import com.zenvovel.ads.okhttp.extensions.await
import com.zenvovel.ads.utils.JsonParser
import com.zenvovel.ads.utils.JsonUtils
import java.io.IOException
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A request to the SDK's server, posted as JSON to [path]. */
abstract class ApiRequest(@Transient val path: String) {

    @SerializedName("assetKey")
    var assetKey: String? = null

    @SerializedName("packageName")
    var packageName: String? = null
}

object ApiClient {

    /** The SDK server's address. */
    @Volatile
    var baseUrl: String = System.getProperty("zenvovel.api.url") ?: "http://localhost:8080/"

    /** Where requests sent without waiting run. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val client by lazy { OkHttpFactory.create { } }

    fun newCall() = ApiCall(client)

    fun apiCall() = ApiCall(client)
}

class ApiCall internal constructor(private val client: OkHttpClient) {

    internal suspend fun execute(request: ConfigApiResponse): ApiResponse<Config?> =
        execute(request, Config::class.java)

    /** Posts the request; a failed one throws. */
    suspend fun send(request: ApiRequest) {
        val response = execute<Unit>(request, null)
        if (!response.isSuccess) throw IOException(response.error?.message ?: "Request failed")
    }

    private suspend fun <T> execute(request: ApiRequest, type: Type?): ApiResponse<T?> {
        val httpRequest = Request.Builder()
            .url(ApiClient.baseUrl.trimEnd('/') + "/" + request.path)
            .post(JsonUtils.toJson(request).toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(httpRequest).await().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                val error = runCatching { JsonParser.fromJson<ApiError>(text, ApiError::class.java) }.getOrNull()
                return ApiResponse(false, null, ApiError(error?.message))
            }
            val data = if (type == null || text.isBlank()) null else JsonParser.fromJson<T>(text, type)
            return ApiResponse(true, data, null)
        }
    }
}

object ServiceLocator {

    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ApiClient.baseUrl)
            .client(OkHttpFactory.create { })
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T : Any> get(service: KClass<T>): T = retrofit.create(service.java)
}
