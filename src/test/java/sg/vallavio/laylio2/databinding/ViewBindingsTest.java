/*
 * Checks every generated view binding class in this package by finding them on disk next to the
 * compiled SlidingFrameBinding, inflating each through its static inflate method under the app
 * theme, and requiring a non-null root and non-null public fields.
 */
package sg.vallavio.laylio2.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.vallavio.laylio2.R;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {

  @Test
  public void everyBindingInflatesItsLayoutAndBindsEveryView() throws Exception {
    ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    LayoutInflater inflater = LayoutInflater.from(context);
    // Resolving the class file's URL as a file assumes the test classes are unpacked on disk; a
    // jar URL would make the File constructor throw.
    File dir = new File(SlidingFrameBinding.class.getResource("SlidingFrameBinding.class").toURI()).getParentFile();
    String[] names = dir.list((d, n) -> n.endsWith("Binding.class"));
    // Guards the loop from passing vacuously when the listing finds too few binding classes.
    assertTrue(names.length >= 54);
    for (String name : names) {
      Class<?> type = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
      // A fresh FrameLayout parent lets layout params resolve while false keeps the inflated view
      // unattached.
      Object binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
          .invoke(null, inflater, new FrameLayout(context), false);
      assertNotNull(name, type.getMethod("getRoot").invoke(binding));
      // getFields returns public fields only, so each bound view must have been found in the
      // inflated layout.
      for (Field field : type.getFields()) {
        assertNotNull(name + "." + field.getName(), field.get(binding));
      }
    }
  }
}
