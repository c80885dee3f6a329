/*
 * Data binding mapper that resolves two layout resources to their binding classes after checking
 * the root view's tag. Any other layout id yields null, and the base adapters mapper is listed as
 * a dependency so the runtime also consults it.
 */
package pelsanor.android.directseguros;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.databinding.IntroBinding;
import pelsanor.android.directseguros.databinding.PagerBinding;

public class RepairDataBinderMapper extends DataBinderMapper {

  /**
   * Maps a layout resource id to a local index of 1 or 2. SparseIntArray.get returns 0 for unknown
   * ids, which is why the lookups below test for a value greater than 0.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(2);

  static {
    layoutIds.put(R.layout.activity_reparacion_cita, 1);
    layoutIds.put(R.layout.activity_reparacion_lunas, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout without a tag on its root view fails hard instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal the layout path with the "_0" suffix exactly; any other tag throws
          // IllegalArgumentException naming the received value.
          if("layout/activity_reparacion_cita_0".equals(tag)) {
            return new PagerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_reparacion_cita is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_reparacion_lunas_0".equals(tag)) {
            return new IntroBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_reparacion_lunas is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a known layout, only the first view's tag is checked, and a missing tag throws. In every
    // other case the method returns null, because neither layout is bound here from several views.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
