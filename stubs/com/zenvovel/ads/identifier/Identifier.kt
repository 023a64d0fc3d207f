// Stand-in for the ads SDK core's advertising identifier types (com.zenvovel.ads.identifier), which no registry serves.
package com.zenvovel.ads.identifier

data class Identifier(val id: String, val isLimitAdTrackingEnabled: Boolean, val type: IdentifierType)

enum class IdentifierType { GOOGLE, GOOGLE_APP_SET, AMAZON }
