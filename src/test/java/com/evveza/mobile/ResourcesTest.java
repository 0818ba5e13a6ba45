/*
 * Checks that every R field that resolves names its own resource: the resource's type and entry
 * name, with dots turned into underscores, must equal the R class and field name. Fields whose ids
 * don't resolve are skipped, and exactly 64 must resolve.
 */
package com.evveza.mobile;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  @Test
  public void theJobsResourcesResolveThroughRJavasIds() throws Exception {
    final Resources resources = RuntimeEnvironment.getApplication().getResources();
    int found = 0;
    for (final Class<?> type : R.class.getDeclaredClasses()) {
      for (final Field field : type.getDeclaredFields()) {
        final int id = field.getInt(null);
        try {
          assertEquals(type.getSimpleName() + "/" + field.getName(),
              resources.getResourceTypeName(id) + "/"
                  + resources.getResourceEntryName(id).replace('.', '_'));
          found++;
        } catch (Resources.NotFoundException unused) {
          // R.java also names resources that no job uses (React Native's, the bundle's assets).
        }
      }
    }
    // Adding or removing an app resource changes this count.
    assertEquals(64, found);
  }
}
