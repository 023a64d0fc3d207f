// Stands in for the ads SDK core's install referrer data (obfuscated in the SDK build, not served),
// which functions.ProcessorFunction's kind 18 hands to the SDK's referrer helper.
package install

class InstallReferrerData
