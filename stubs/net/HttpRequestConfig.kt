// Stands in for the ads SDK core's HTTP request settings and response data (obfuscated in the SDK
// build, not served), which functions.ProcessorFunction's ad-SDK kinds hand to the SDK's helpers.
package net

class HttpRequestConfig

class HttpResponseData
