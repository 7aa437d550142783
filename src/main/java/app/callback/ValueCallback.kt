package app.callback

/** A handler of an observed value that ObserverWrapper calls for any type outside its listed ones. */
interface ValueCallback : Function1<Any?, Unit>
