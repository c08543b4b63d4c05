// Stand-in for the androidx.databinding runtime, which no registry serves here (only databinding-common is).
package androidx.databinding;

import android.view.View;

/** Maps a layout to its binding class; the app supplies one as <package>.DataBinderMapperImpl. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The layout id for a root tag such as "layout/fragment_filter_0", or 0. */
    public abstract int getLayoutId(String tag);
}
