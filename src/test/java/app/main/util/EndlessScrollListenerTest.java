/*
 * Checks EndlessScrollListener's paging rule through a LinearLayoutManager whose item count and
 * last visible position the test sets directly. Each scroll call fakes one downward scroll, and
 * onLoadMore records "page:count" so the order of loads can be compared.
 */
package app.main.util;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndlessScrollListenerTest {
    private int count;
    private int lastVisible;
    private final List<String> loads = new ArrayList<>();

    private final EndlessScrollListener listener = new EndlessScrollListener(new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int findLastVisibleItemPosition() {
            return lastVisible;
        }
    }) {
        @Override
        public void onLoadMore(int page, int totalItemsCount) {
            loads.add(page + ":" + totalItemsCount);
        }
    };

    private void scroll(int items, int last) {
        count = items;
        lastVisible = last;
        // A positive dy of 10 marks a downward scroll; the RecyclerView argument is null.
        listener.onScrolled(null, 0, 10);
    }

    @Test
    public void loadsOncePerGrowthAndRestartsWhenTheListShrinks() {
        scroll(10, 5);
        scroll(10, 9);
        scroll(10, 9);
        scroll(20, 19);
        scroll(0, 0);
        scroll(10, 9);
        // Traced: 10 items with row 5 last loads nothing; row 9 last loads page 2; a repeat at 10
        // items stays quiet; growth to 20 loads page 3; an empty list resets, so 10 items load
        // page 2 again.
        assertEquals(Arrays.asList("2:10", "3:20", "2:10"), loads);
    }
}
