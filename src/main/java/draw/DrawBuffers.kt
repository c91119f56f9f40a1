/*
 * Holds an optional bitmap, initially empty, plus a new Paint and Path.
 */
package draw

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Path

class DrawBuffers {
    @JvmField
    var buffer: Bitmap? = null

    var paint: Paint? = Paint()
    var path: Path? = Path()
}
