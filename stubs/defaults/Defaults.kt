// Stands in for a library's initial-state marker (R8-merged; not served) that SharedHelper's
// id-holder kinds start from.
package defaults

enum class Defaults { INITIAL }
