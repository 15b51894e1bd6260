/*
 * Calls the app-level mapper directly with bare views whose tag picks the layout variant: known
 * tags give their binding class, bad tags throw, and ids or tags the app does not know fall
 * through to the base adapters mapper and give null or 0.
 */
package com.garnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.view.View;

import com.garnotra.databinding.ActivityMainBindingImpl;
import com.garnotra.databinding.ActivityMainBindingLandImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {
    final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    View root(Object tag) {
        View view = new View(RuntimeEnvironment.getApplication());
        // A plain View under the tag, so the binding finds none of its ids and only its class is
        // checked.
        view.setTag(tag);
        return view;
    }

    @Test
    public void bindsEachTagAndRejectsOthers() {
        assertEquals(ActivityMainBindingImpl.class,
                mapper.getDataBinder(null, root("layout/activity_main_0"), R.layout.activity_main).getClass());
        assertEquals(ActivityMainBindingLandImpl.class,
                mapper.getDataBinder(null, root("layout-land/activity_main_0"), R.layout.activity_main).getClass());
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, root(null), R.layout.activity_main));
        assertThrows(IllegalArgumentException.class,
                () -> mapper.getDataBinder(null, root("layout/other_0"), R.layout.activity_main));
        // An appcompat layout id: the base adapters mapper returns null for every layout, so the
        // merged answer is null.
        assertNull(mapper.getDataBinder(null, root("layout/activity_main_0"), androidx.appcompat.R.layout.abc_action_menu_layout));
    }

    @Test
    public void mapsTagsAndBindingIds() {
        assertEquals(R.layout.activity_main, mapper.getLayoutId("layout/activity_main_0"));
        assertEquals(R.layout.activity_main, mapper.getLayoutId("layout-land/activity_main_0"));
        assertEquals(0, mapper.getLayoutId("layout/other_0"));
        assertEquals("_all", mapper.convertBrIdToString(BR._all));
        // Expected null, as no mapper here names id 1.
        assertNull(mapper.convertBrIdToString(1));
    }
}
