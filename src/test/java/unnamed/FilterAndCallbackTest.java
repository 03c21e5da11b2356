/*
 * Checks ResultFilter's four list filters and their fallback: a filter that keeps nothing returns
 * the input list itself. It also checks that applyScale throws on a fresh ScaleTarget, and that
 * ResultCallbackAdapter forwards results while replacing null with an error result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterAndCallbackTest {

    private final ResultFilter filter = new ResultFilter(0);

    @Test
    public void filtersKeepPassingEntriesOrTheInput() {
        ServiceEntry low = new ServiceEntry(1, 0, 1, 0);
        ServiceEntry high = new ServiceEntry(3, 1, 0, -1);
        ServiceEntry high2 = new ServiceEntry(3, 2, 1, 2);
        List<ServiceEntry> all = Arrays.asList(low, high, high2);
        // Of the three entries, the two built with 3 as their first argument are kept, in input
        // order.
        assertEquals(Arrays.asList(high, high2), filter.keepHighestLevel(all));
        assertEquals(Arrays.asList(low), filter.keepStatusZero(all));
        assertEquals(Arrays.asList(low, high2), filter.keepEnabled(all));
        assertEquals(Arrays.asList(low, high2), filter.keepNonNegative(all));

        // This entry passes none of the four filters, so each must return the same list instance,
        // not a new empty list.
        List<ServiceEntry> none = Arrays.asList(new ServiceEntry(-1, 1, 0, -1));
        assertSame(none, filter.keepHighestLevel(none));
        assertSame(none, filter.keepStatusZero(none));
        assertSame(none, filter.keepEnabled(none));
        assertSame(none, filter.keepNonNegative(none));

        // applyScale on a newly built ScaleTarget must throw NullPointerException.
        assertThrows(NullPointerException.class, () -> filter.applyScale(new ScaleTarget(), 1f, 0f, 0f));
    }

    @Test
    public void adapterForwardsResultOrErrorForNull() {
        List<RemoteCall.Result> seen = new ArrayList<>();
        ResultCallbackAdapter adapter = new ResultCallbackAdapter(seen::add);
        RemoteCall.Result ok = new RemoteCall.Result(0);
        adapter.onResult(ok);
        // A non-null result is forwarded as the same instance; null is replaced by a Result with
        // code -3.
        adapter.onResult(null);
        assertSame(ok, seen.get(0));
        assertEquals(-3, seen.get(1).code);
    }
}
