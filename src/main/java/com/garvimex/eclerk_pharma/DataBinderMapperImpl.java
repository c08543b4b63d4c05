/*
 * Maps a layout id and a bound view's root tag to a binding object, and a tag back to a layout id.
 */
package com.garvimex.eclerk_pharma;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvimex.eclerk_pharma.databinding.FragmentFilterBindingImpl;

/**
 * The app's data binding mapper: fragment_filter, whose root is tagged "layout/fragment_filter_0",
 * is bound by FragmentFilterBindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Both the id and the tag must match, so a view of another layout or a view with a different
    // tag gets null.
    if (layoutId == R.layout.fragment_filter && "layout/fragment_filter_0".equals(view.getTag())) {
      return new FragmentFilterBindingImpl(component, view);
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Any unknown tag yields 0, which is never a valid resource id.
    return "layout/fragment_filter_0".equals(tag) ? R.layout.fragment_filter : 0;
  }
}
