package ru.ralvanix;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.ralvanix.ui.main.ActivityMain;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends TestBase {
    @Test
    public void startShowsCategories() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView list = activity.findViewById(R.id.fragment_recipetype_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        System.out.println("FILES " + app.getFilesDir());
    }

    @Test
    public void secondTestStartsClean() throws Exception {
        System.out.println("FILES " + app.getFilesDir() + " " + realm().where(ru.ralvanix.ui.categories.Category.class).count());
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView list = activity.findViewById(R.id.fragment_recipetype_listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
    }
}
