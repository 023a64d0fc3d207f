/*
 * Runs one of two tap actions for a ColorItem, chosen by which constructor built it. The
 * one-argument constructor sets flags to 1, and invoke then dispatches through the owner's wheel
 * check. The two-argument constructor sets flags to 0 and ignores mode, and invoke then records
 * and saves the owner's selection.
 */
package app.render

public open class ActionInvoker : () -> Any {
    public val flags: Int

    public val ownerRef: ColorItem

    public constructor(ownerRef: ColorItem) {
        flags = 1
        this.ownerRef = ownerRef
    }

    public constructor(ownerRef: ColorItem, mode: Int) {
        flags = 0
        this.ownerRef = ownerRef
    }

    public override fun invoke(): Any {
        val paintRef: ColorItem = ownerRef
        if (flags == 0) {
            val choiceRef: ColorChoice = paintRef.group
            val key: String = choiceRef.prefKey
            // Stores the owner's position in its group's children as the selected index, then
            // saves that index under the group's prefKey.
            choiceRef.colors[0] = choiceRef.children.indexOf(paintRef)
            paintRef.renderer.app.preferences.saveValue(choiceRef.colors[0], key)
            paintRef.renderer.app.logger.log("${key}  ${choiceRef.children.indexOf(paintRef)}")
        } else {
            // Runs countdown when wheel returns true, else dragger; countdown is the owner's
            // flags-0 invoker, so it saves the selection.
            if (paintRef.wheel.invoke()) {
                paintRef.countdown.invoke()
            } else {
                paintRef.dragger.invoke()
            }
        }
        return Unit
    }
}
