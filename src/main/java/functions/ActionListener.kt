/*
 * invoke does nothing for any kind, so the hook can be called freely.
 */
package functions

/**
 * A DigitCounter's onChanged hook by kind. Kind 4 is the result screen's score gauge, whose value
 * ResultsScreen sets itself, so there is nothing to fetch.
 */
class ActionListener(val kind: Int) : () -> Unit {
    override fun invoke() {
    }
}
