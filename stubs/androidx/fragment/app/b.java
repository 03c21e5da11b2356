// Stand-in for the fragment library's internal animation-info type that the cancel listener is built with.
package androidx.fragment.app;

public class b {
}
