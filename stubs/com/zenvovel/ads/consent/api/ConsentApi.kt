// Stand-in for the ads SDK core's consent endpoint (com.zenvovel.ads.consent.api), which no registry serves: a Retrofit service.
package com.zenvovel.ads.consent.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ConsentApi {

    @POST("consent")
    suspend fun send(@Body request: ConsentRequest): Response<Unit>
}
