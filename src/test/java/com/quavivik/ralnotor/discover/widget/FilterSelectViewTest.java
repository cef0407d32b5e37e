package com.quavivik.ralnotor.discover.widget;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.weike.data.model.CategoryVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The filter panel: each category's list of sub-categories starts with "All". */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "filterselectviewtest")
public class FilterSelectViewTest {

    @Test
    public void everyCategoryStartsWithAllWhenALaterOneIsStored() {
        FilterSelectView view = new FilterSelectView(RuntimeEnvironment.getApplication());
        view.setSelectData(2, -1);
        List<CategoryVo> categories = new ArrayList<>();
        for (long id = 1; id <= 3; id++) {
            CategoryVo child = new CategoryVo();
            child.setCategoryId(id * 10);
            child.setCategoryName("Sub " + id);
            CategoryVo category = new CategoryVo();
            category.setCategoryId(id);
            category.setCategoryName("Category " + id);
            category.setChildren(new ArrayList<>(List.of(child)));
            categories.add(category);
        }
        view.setData(categories);
        // the stored category's list, then the one after it
        assertEquals("All", firstEntry(view));
        ((RecyclerView) view.findViewById(R.id.weike_category_recyclerview)).getChildAt(2).performClick();
        assertEquals("All", firstEntry(view));
    }

    @Test
    public void noStoredCategoryShowsTheFirstWithAll() {
        FilterSelectView view = new FilterSelectView(RuntimeEnvironment.getApplication());
        view.setSelectData(-1, -1);
        CategoryVo child = new CategoryVo();
        child.setCategoryId(10);
        child.setCategoryName("Sub 1");
        CategoryVo category = new CategoryVo();
        category.setCategoryId(1);
        category.setCategoryName("Category 1");
        category.setChildren(new ArrayList<>(List.of(child)));
        view.setData(new ArrayList<>(List.of(category)));
        assertEquals("All", firstEntry(view));
    }

    private static String firstEntry(FilterSelectView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        RecyclerView entries = view.findViewById(R.id.weike_entry_recyclerview);
        return ((TextView) entries.getChildAt(0).findViewById(R.id.textview)).getText().toString();
    }
}
