// Stand-in for the merged mapper the data-binding compiler generates for an app.
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the app's own mapper (pelsanor.android.directseguros.RepairDataBinderMapper, found by name so this builds
 * without it) and the mappers it depends on, in turn.
 */
class DataBinderMapperImpl extends d_2 {
    private static final String APP_MAPPER = "pelsanor.android.directseguros.RepairDataBinderMapper";

    private final List<d_2> mappers = new ArrayList<>();

    DataBinderMapperImpl() {
        try {
            add((d_2) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            // The app's mapper is not in the build: no layout binds.
        }
    }

    private void add(d_2 mapper) {
        for (d_2 known : mappers) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        mappers.add(mapper);
        for (d_2 dependency : mapper.a()) {
            add(dependency);
        }
    }

    @Override
    public ViewDataBinding b(f_2 bindingComponent, View view, int layoutId) {
        for (d_2 mapper : mappers) {
            ViewDataBinding binding = mapper.b(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding c(f_2 bindingComponent, View[] views, int layoutId) {
        for (d_2 mapper : mappers) {
            ViewDataBinding binding = mapper.c(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }
}
