/*
 * Maps seven layout resources to their generated ViewDataBinding classes for the data binding
 * library. getDataBinder turns an R.layout id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag against the expected "layout/<name>_0"
 * string and builds the matching binding. getLayoutId does the reverse lookup, from tag to layout
 * id. convertBrIdToString names bindable variable ids, and collectDependencies adds the mappers of
 * two library modules so that their layouts resolve as well.
 */
package com.belnonia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.belnonia.databinding.AddEventFormBindingImpl;
import com.belnonia.databinding.AddSampleRequestBindingImpl;
import com.belnonia.databinding.CitySelectionBindingImpl;
import com.belnonia.databinding.EventlistLayoutBindingImpl;
import com.belnonia.databinding.EventlistRowBindingImpl;
import com.belnonia.databinding.ForRouteTourNewBindingImpl;
import com.belnonia.databinding.PtrPtsLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, which
   * getDataBinder reads as "not one of these layouts".
   */
  private static final int LAYOUT_ADDEVENTFORM = 1;

  private static final int LAYOUT_ADDSAMPLEREQUEST = 2;

  private static final int LAYOUT_CITYSELECTION = 3;

  private static final int LAYOUT_EVENTLISTLAYOUT = 4;

  private static final int LAYOUT_EVENTLISTROW = 5;

  private static final int LAYOUT_FORROUTETOURNEW = 6;

  private static final int LAYOUT_PTRPTSLAYOUT = 7;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_event_form, LAYOUT_ADDEVENTFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_sample_request, LAYOUT_ADDSAMPLEREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.city_selection, LAYOUT_CITYSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eventlist_layout, LAYOUT_EVENTLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.eventlist_row, LAYOUT_EVENTLISTROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.for_route_tour_new, LAYOUT_FORROUTETOURNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ptr_pts_layout, LAYOUT_PTRPTSLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout not in the table maps to 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Each known layout needs its root tag: a missing tag throws RuntimeException, and a tag
      // other than the expected string throws IllegalArgumentException naming the layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADDEVENTFORM: {
          if ("layout/add_event_form_0".equals(tag)) {
            return new AddEventFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_event_form is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDSAMPLEREQUEST: {
          if ("layout/add_sample_request_0".equals(tag)) {
            return new AddSampleRequestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_sample_request is invalid. Received: " + tag);
        }
        case  LAYOUT_CITYSELECTION: {
          if ("layout/city_selection_0".equals(tag)) {
            return new CitySelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for city_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTLISTLAYOUT: {
          if ("layout/eventlist_layout_0".equals(tag)) {
            return new EventlistLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for eventlist_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTLISTROW: {
          if ("layout/eventlist_row_0".equals(tag)) {
            return new EventlistRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for eventlist_row is invalid. Received: " + tag);
        }
        case  LAYOUT_FORROUTETOURNEW: {
          if ("layout/for_route_tour_new_0".equals(tag)) {
            return new ForRouteTourNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for for_route_tour_new is invalid. Received: " + tag);
        }
        case  LAYOUT_PTRPTSLAYOUT: {
          if ("layout/ptr_pts_layout_0".equals(tag)) {
            return new PtrPtsLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ptr_pts_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null. None of the seven layouts has a case in the switch, so a
    // known layout still yields null after the tag check, while a known layout whose first view
    // lacks a tag throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0 for a null or unrecognised tag; for example, "layout/eventlist_row_0" gives
    // R.layout.eventlist_row.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than 0, 1 and 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.github.gcacace.signaturepad.DataBinderMapperImpl());
    return result;
  }

  /**
   * The static maps in these holder classes are filled when each class is first used, which is the
   * first time getLayoutId or convertBrIdToString reads them.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "eData");
      sKeys.put(2, "onItemClick");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/add_event_form_0", R.layout.add_event_form);
      sKeys.put("layout/add_sample_request_0", R.layout.add_sample_request);
      sKeys.put("layout/city_selection_0", R.layout.city_selection);
      sKeys.put("layout/eventlist_layout_0", R.layout.eventlist_layout);
      sKeys.put("layout/eventlist_row_0", R.layout.eventlist_row);
      sKeys.put("layout/for_route_tour_new_0", R.layout.for_route_tour_new);
      sKeys.put("layout/ptr_pts_layout_0", R.layout.ptr_pts_layout);
    }
  }
}
