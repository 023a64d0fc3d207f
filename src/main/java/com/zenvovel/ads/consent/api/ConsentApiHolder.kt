/*
 * Exposes the ConsentApi service, looked up from ServiceLocator once on first access.
 */
package com.zenvovel.ads.consent.api

import com.zenvovel.ads.api.ServiceLocator

private fun createService() = ServiceLocator.get(ConsentApi::class)

val service get() = lazyService.value

private val lazyService = lazy(::createService)
