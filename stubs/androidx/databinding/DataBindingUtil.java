// Stand-in for the AndroidX data binding runtime (not served here): binds views by tag and id, no expressions.
package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates layouts and asks the app's mapper, and the mappers it depends on, for their bindings.
 */
public class DataBindingUtil {

    private static final String APP_MAPPER = "com.torrolin.videosplitter.DataBinderMapperImpl";

    private static List<DataBinderMapper> sMappers;

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedViews(content, 0, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        for (DataBinderMapper mapper : mappers()) {
            // The binding component passed to each mapper is always null here, while the real
            // DataBindingUtil.setContentView(Activity, int) passes its default component, the one
            // set through setDefaultComponent.
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bindToAddedViews(ViewGroup parent, int startChildren, int layoutId) {
        int endChildren = parent.getChildCount();
        if (endChildren - startChildren == 1) {
            return bind(parent.getChildAt(endChildren - 1), layoutId);
        }
        View[] views = new View[endChildren - startChildren];
        for (int i = 0; i < views.length; i++) {
            views[i] = parent.getChildAt(startChildren + i);
        }
        for (DataBinderMapper mapper : mappers()) {
            ViewDataBinding binding = mapper.getDataBinder(null, views, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    /**
     * The app's mapper is found by name, since this runtime is built before it.
     */
    private static synchronized List<DataBinderMapper> mappers() {
        if (sMappers == null) {
            List<DataBinderMapper> mappers = new ArrayList<>();
            try {
                addMapper(mappers, (DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No data binder mapper " + APP_MAPPER, e);
            }
            sMappers = mappers;
        }
        return sMappers;
    }

    private static void addMapper(List<DataBinderMapper> mappers, DataBinderMapper mapper) {
        for (DataBinderMapper existing : mappers) {
            if (existing.getClass() == mapper.getClass()) {
                return;
            }
        }
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(mappers, dependency);
        }
    }
}
