package testsupport;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zensalio.ink.views.RefreshableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// What a user does on the module screens: pull a list down to refresh it, read its rows.
public class Screens {

    public static void pullToRefresh(RefreshableView view) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 600, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    // the value under key of each row that a SimpleAdapter shows, below the list's headers
    public static List<Object> column(ListView list, String key) {
        List<Object> values = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            values.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
        }
        return values;
    }

    // the text of the view with this id in each of a list's rows, below its headers
    public static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
