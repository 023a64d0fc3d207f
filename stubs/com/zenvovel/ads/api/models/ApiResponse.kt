// Stand-in for the ads SDK core's API response models (com.zenvovel.ads.api.models), which no registry serves.
package com.zenvovel.ads.api.models

import com.google.gson.annotations.SerializedName

class ApiResponse<T>(val isSuccess: Boolean, val data: T?, val error: ApiError?)

class ApiError(@SerializedName("message") val message: String?)
