package cloud.tellevel.cats;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void startsWithTheFirstCat() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Рыжик", text(activity, R.id.catName));
        assertEquals("Сытость: 60 · Привязанность: 40 · Энергия: 70", text(activity, R.id.statsText));
        assertEquals("Рост: 0% · Котёнок", text(activity, R.id.growthText));
        assertEquals("Рыбки: 3", text(activity, R.id.fishText));
        assertEquals("Привет! С вами Рыжик.", text(activity, R.id.reactionText));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
