package com.belnonia.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for R.layout.for_route_tour_new. Its screen finds its views itself, so the binding
 * exposes none.
 */
public abstract class ForRouteTourNewBinding extends ViewDataBinding {
  protected ForRouteTourNewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
