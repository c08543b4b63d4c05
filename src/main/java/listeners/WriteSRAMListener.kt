/*
 * Single-method callback with no arguments, so it carries no data.
 */
package listeners

interface WriteSRAMListener {
    fun onWriteSRAM()
}
