/*
 * Forwards speech start and end to the given callbacks on the main thread. It uses the context's
 * main looper, or the process main looper when no context is given.
 */
package app.modules.weather.tts

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.UtteranceProgressListener

/**
 * 播报开始、结束的回调回到主线程
 */
class TtsProgressListener(
    context: Context?,
    private val onStart: () -> Unit,
    private val onDone: () -> Unit
) : UtteranceProgressListener() {

    private val handler = Handler(context?.mainLooper ?: Looper.getMainLooper())

    override fun onStart(utteranceId: String?) {
        handler.post {
            onStart()
        }
    }

    override fun onDone(utteranceId: String?) {
        handler.post {
            onDone()
        }
    }

    override fun onError(utteranceId: String?) {
        // An error counts as finishing, so the onDone callback also runs after a failed utterance.
        onDone(utteranceId)
    }
}
