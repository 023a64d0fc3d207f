// Stands in for Google Mobile Ads' internal options object (not served) whose value SharedHelper
// kind 6 keeps.
package appconfig

class AppConfig(@JvmField val value: Any?)
