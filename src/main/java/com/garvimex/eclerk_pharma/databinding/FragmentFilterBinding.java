/*
 * Declares the views of the fragment_filter layout and the Filter model they show, and gives the
 * static entry points that produce the binding. The inflate overloads create the view tree from
 * the layout, and the bind overloads attach to a view that already exists. The non-deprecated
 * overloads pass DataBindingUtil's default component to the deprecated ones, which do the work
 * through ViewDataBinding. The subclass implements setModel, which stores mModel and schedules a
 * rebind. Checkboxes and their input fields are exposed as public final fields, so fragment code
 * can read the inputs and handle the buttons directly.
 */
package com.garvimex.eclerk_pharma.databinding;

import android.helper.DateTimePickerEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garvimex.eclerk_pharma.R;
import com.garvimex.eclerk_pharma.presentation.model.singleton.Filter;

public abstract class FragmentFilterBinding extends ViewDataBinding {
  @NonNull
  public final Button apply;

  @NonNull
  public final Button cancel;

  @NonNull
  public final CheckBox chDateMax;

  @NonNull
  public final CheckBox chDateMin;

  @NonNull
  public final CheckBox chValMax;

  @NonNull
  public final CheckBox chValMin;

  @NonNull
  public final DateTimePickerEditText dateMax;

  @NonNull
  public final DateTimePickerEditText dateMin;

  @NonNull
  public final LinearLayout llTimeMax;

  @NonNull
  public final LinearLayout llTimeMin;

  @NonNull
  public final LinearLayout llValMax;

  @NonNull
  public final LinearLayout llValMin;

  @NonNull
  public final ImageView restore;

  @NonNull
  public final DateTimePickerEditText timeMax;

  @NonNull
  public final DateTimePickerEditText timeMin;

  @NonNull
  public final EditText valueMax;

  @NonNull
  public final EditText valueMin;

  @Bindable
  protected Filter mModel;

  /**
   * The subclass fills these parameters from fixed slots of its bindings array. Changing this
   * parameter order without changing that call would assign the wrong views to the fields.
   */
  protected FragmentFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button apply, Button cancel, CheckBox chDateMax, CheckBox chDateMin, CheckBox chValMax,
      CheckBox chValMin, DateTimePickerEditText dateMax, DateTimePickerEditText dateMin,
      LinearLayout llTimeMax, LinearLayout llTimeMin, LinearLayout llValMax, LinearLayout llValMin,
      ImageView restore, DateTimePickerEditText timeMax, DateTimePickerEditText timeMin,
      EditText valueMax, EditText valueMin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.apply = apply;
    this.cancel = cancel;
    this.chDateMax = chDateMax;
    this.chDateMin = chDateMin;
    this.chValMax = chValMax;
    this.chValMin = chValMin;
    this.dateMax = dateMax;
    this.dateMin = dateMin;
    this.llTimeMax = llTimeMax;
    this.llTimeMin = llTimeMin;
    this.llValMax = llValMax;
    this.llValMin = llValMin;
    this.restore = restore;
    this.timeMax = timeMax;
    this.timeMin = timeMin;
    this.valueMax = valueMax;
    this.valueMin = valueMin;
  }

  /**
   * The implementation stores the model, sets a dirty bit and requests a rebind, so the views
   * update on the next binding pass rather than at once.
   */
  public abstract void setModel(@Nullable Filter model);

  @Nullable
  public Filter getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is passed so that callers never have to supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_filter and returns its binding. With attachToRoot
    // false, root only supplies layout parameters and the view is left unattached.
    return ViewDataBinding.<FragmentFilterBinding>inflateInternal(inflater, R.layout.fragment_filter, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, which the null root and false attach flag below make explicit.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFilterBinding>inflateInternal(inflater, R.layout.fragment_filter, null, false, component);
  }

  /**
   * Use this when the layout is already inflated, for example by the fragment itself, rather than
   * inflating a second copy.
   */
  public static FragmentFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so that ViewDataBinding.bind produces the fragment_filter binding,
    // which is then cast to this type.
    return (FragmentFilterBinding)bind(component, view, R.layout.fragment_filter);
  }
}
