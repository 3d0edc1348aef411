package testsupport;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zensalio.ink.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

// What a user does on the module screens: pull a list down to refresh it, read its rows.
public class Screens {

    public static void pullToRefresh(RefreshableView view) {
        // All three events share one timestamp, forming a 590-pixel downward drag from y 10 to 600
        // that ends in a release.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 600, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    // the value under key of each row that a SimpleAdapter shows, below the list's headers
    public static List<Object> column(ListView list, String key) {
        List<Object> values = new ArrayList<>();
        // Starts after the headers but runs to getCount(), so footer items would be read too.
        // Items must be Maps.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            values.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
        }
        return values;
    }

    // an expandable list's groups, each as "group:" followed by its children's texts
    public static <T> List<String> groups(ExpandableListAdapter adapter, Function<T, String> text) {
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // The group's toString() text.
            rows.add(adapter.getGroup(g) + ":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Unchecked cast. T must be the adapter's child type, or text.apply throws
                // ClassCastException.
                rows.add(text.apply((T) adapter.getChild(g, c)));
            }
        }
        return rows;
    }

    // the text of the view with this id in each of a list's rows, between its headers and footers
    public static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView inflates a fresh row each time. The id must be a TextView in
            // every row.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
