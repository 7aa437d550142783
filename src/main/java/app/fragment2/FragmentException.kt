/*
 * Runtime exception that carries the fragment it concerns, plus a message.
 */
package app.fragment2

import androidx.fragment.app.Fragment

public class FragmentException(m: Fragment, message : String?) : RuntimeException(message) {

	public val fragment : Fragment = m
}
