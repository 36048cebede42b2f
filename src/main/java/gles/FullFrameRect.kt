package gles

/**
 * Draws a texture over the whole viewport, with the given program.
 */
class FullFrameRect(var program: Texture2dProgram?) {

    /** Drops the program, releasing it when [releaseProgram] is set. */
    fun release(releaseProgram: Boolean) {
        if (program != null) {
            if (releaseProgram) {
                program!!.release()
            }
            program = null
        }
    }
}
