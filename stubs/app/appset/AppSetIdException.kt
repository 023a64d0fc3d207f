// Stands in for play-services-appset's internal exception for a failed App Set id store (obfuscated,
// not public); SharedHelper.storeLastUsedTime throws it.
package app.appset

class AppSetIdException(message: String) : Exception(message)
