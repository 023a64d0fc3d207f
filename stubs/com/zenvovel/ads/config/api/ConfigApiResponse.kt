// Stand-in for the ads SDK core's config request (com.zenvovel.ads.config.api), which no registry serves.
package com.zenvovel.ads.config.api

import com.zenvovel.ads.api.ApiRequest

class ConfigApiResponse : ApiRequest("config")
