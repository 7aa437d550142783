package presenter

import model.Decoder

/** Decoder working through the wrapper it was made with. */
class FragmentPresenter(val wrapper: Any) : Decoder
