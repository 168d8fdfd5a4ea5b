/*
 * Binds QueryMapActivity's views and click handlers through a ButterKnife Finder. inject looks up
 * each required view by its resource id and stores the title text, the search box and the map view
 * into the target's fields. It then wires two views to back() and one to searchByName(). reset
 * nulls the three view fields.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;

public class QueryMapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QueryMapActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427756, "field 'mTvTitle'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, 2131427448, "field 'et_search_content'");
    target.searchContent = (EditText) view;
    view = finder.findRequiredView(source, 2131427441, "field 'mMapView'");
    target.mapView = (MapView) view;
    // Two separate views both lead to back(), so either one closes the screen.
    view = finder.findRequiredView(source, 2131427754, "method 'back'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, 2131427755, "method 'back'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.back();
        }
      });
    // The description string says 'query', but this click calls searchByName().
    view = finder.findRequiredView(source, 2131427445, "method 'query'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          target.searchByName();
        }
      });
  }

  public static void reset(QueryMapActivity target) {
    target.titleView = null;
    target.searchContent = null;
    target.mapView = null;
  }
}
