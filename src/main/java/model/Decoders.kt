package model

/** Options handed to [DecoderFactory.createDecoder]. */
class DecodeOptions

/** A decoder made by a [DecoderFactory]. */
interface Decoder

/** Makes decoders. */
interface DecoderFactory {
    fun createDecoder(options: DecodeOptions?): Decoder
}

/** Listener told when a dialog is dismissed; [kind] picks its role. */
class DialogDismissListener(val kind: Int)

/** Decoder that reports dismissals to [listener]. */
class DismissEmitter(val listener: DialogDismissListener, val kind: Int) : Decoder

/** Timer that lets one event through per [delayMillis]. */
class DebounceTimer(val delayMillis: Long)
