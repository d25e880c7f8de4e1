/*
 * Builds the host activity's options menu from the arguments of the latest script call to open,
 * and reports menu clicks back to that call. open keeps the JsContext, interrupting any earlier
 * one, and asks the activity proxy to invalidate the menu. createOptionsMenu then rebuilds the
 * id-to-JSON map, adds items with scaled icons and records which system buttons to intercept.
 * onOptionsItemSelected and onBackPressed use that map and context to run an item's click script
 * or return its JSON. clear drops the context, and onRecycle releases the static slot and the icon
 * bitmaps.
 */
package com.taltevo.android.browser.features;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.taltevo.android.browser.Feature;
import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class MenuFeature extends Feature {
   private static final String TAG = MenuFeature.class.getSimpleName();

  // Slots shared by all web views; a slot's index prefixes the menu item ids of its web view.
  private static int[] sIdMap = new int[20];

  private int webId;
  private int webIdIndex;

  private SparseArray<JSONObject> map;
  private JsContext lastJsContext;
  private ArrayList<BitmapDrawable> bitmapDrawables;
  private JSONObject ret;
  private int drawableSize;
  private boolean interceptBackButton;

  public MenuFeature(FeatureProxy proxy) {
    super(proxy);
    map = new SparseArray<>();
    bitmapDrawables = new ArrayList<>();
    ret = new JSONObject();
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
        .getMetrics(metrics);
    // Icon edge is 32 density-independent pixels, so a density of 1.5 gives 48 px.
    drawableSize = (int) (metrics.density * 2 * 16);
    webId = getWebView().hashCode();
    // Claims the first free (zero) slot; its index becomes webIdIndex for building item ids.
    for (int i = 0; i < sIdMap.length; i++) {
      if (sIdMap[i] != 0) {
        continue;
      }
      sIdMap[i] = webId;
      webIdIndex = i;
      break;
    }
  }

  @Override protected void onRecycle() {
    lastJsContext = null;
    // Frees the slot so another web view can claim it.
    sIdMap[webIdIndex] = 0;
    // Recycles every bitmap made by createDrawable, since the menu icons are no longer needed.
    while (!bitmapDrawables.isEmpty()) {
      bitmapDrawables.remove(0).getBitmap().recycle();
    }
    super.onRecycle();
  }

  public void createOptionsMenu(Menu menu) {
    if (lastJsContext == null) {
      return;
    }
    try {
      // Stale ids and icons from the previous menu are dropped before rebuilding, so old ids no
      // longer resolve.
      map.clear();
      while (!bitmapDrawables.isEmpty()) {
        bitmapDrawables.remove(0).getBitmap().recycle();
      }
      this.interceptBackButton = false;
      // j counts only "item" entries, starting at 1, so the third item in slot 3 gets id 303; ids
      // from different slots stay distinct for up to 100 items.
      int i = 0, j = 1;
      JSONArray jsonArray = lastJsContext.getArg().getJSONArraySecurity("menus");
      int length = jsonArray.length();
      for (; i < length; i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        // Entries without a type count as items; groups add nothing and unknown types are only
        // logged.
        String type = jsonObject.getString("type", "item");
        if ("group".equalsIgnoreCase(type)) {
        } else if ("item".equalsIgnoreCase(type)) {
          int id = (webIdIndex * 100) + j++;
          map.put(id, jsonObject);
          MenuItem item = menu.add(Menu.NONE, id, Menu.NONE,
              jsonObject.getString("text", ""));
          loadIcon(item, jsonObject.getString("icon", null));
          item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
          ELog.w(TAG,
              "createOptionsMenu nonsupport type [" + type + "] in " + jsonObject.toString());
        }
      }
      // "home" maps android.R.id.home to {"id":"home"} so home presses are reported like items;
      // "back" sets the flag read by isInterceptBackButton.
      JSONArray array = lastJsContext.getArg().getJSONArraySecurity("interceptButton");
      length = array.length();
      for (i = 0; i < length; i++) {
        String value = array.getString(i);
        if ("home".equalsIgnoreCase(value)) {
          JSONObject jsonObject = new JSONObject();
          jsonObject.put("id", "home");
          map.put(android.R.id.home, jsonObject);
        } else if ("back".equalsIgnoreCase(value)) {
          interceptBackButton = true;
        }
      }
    } catch (JSONException e) {
      // A JSON error ends the rebuild, leaving whatever items were already added.
      e.printStackTrace();
    }
  }

  private void loadIcon(MenuItem item, String icon) {
    if (icon == null) {
      return;
    }
    // Icons starting with "http:" get no icon; relative names are joined to the web view's base
    // path and the first seven characters of the result are dropped.
    if (icon.startsWith("http:")) {
    } else if (icon.startsWith("file:")) {
      // strip the "file://" prefix
      item.setIcon(createDrawable(icon.substring(7)));
    } else {
      item.setIcon(
          createDrawable((getWebView().getBasePath() + icon).substring(7)));
    }
  }

  private Drawable createDrawable(String file) {
    BitmapDrawable drawable;
    // A missing file or an image that cannot be decoded yields a null icon.
    if (new File(file).exists()) {
      Bitmap bitmap = BitmapFactory.decodeFile(file);
      if (bitmap == null) {
        return null;
      }
      Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, drawableSize, drawableSize, true);
      // createScaledBitmap can return the same instance, so the source is recycled only when a new
      // bitmap was made.
      if (bitmap != newBitmap) {
        bitmap.recycle();
      }
      drawable = new BitmapDrawable(getContext().getResources(), newBitmap);
      // Tracked so createOptionsMenu and onRecycle can recycle it later.
      bitmapDrawables.add(drawable);
    } else {
      drawable = null;
    }
    return drawable;
  }

  public void onBackPressed() {
    // The single shared ret object is reused for every back press.
    ret.put("id", "back");
    lastJsContext.success(ret, false);
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    if (lastJsContext == null) {
      return false;
    }
    // Ids not in the map return false, leaving the item unhandled here.
    JSONObject json = map.get(item.getItemId());
    if (json != null) {
      // A non-empty click string runs as script in the web view; otherwise the item's JSON goes to
      // the open caller.
      String click = json.getString("click", null);
      if (TextUtils.isEmpty(click)) {
        lastJsContext.success(json, false);
      } else {
        getWebView().executeJS(click);
      }
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  public boolean isInterceptBackButton() {
    boolean result;
    result = interceptBackButton;
    return result;
  }

  @JsInterface(RunOnType.UI_THREAD)
  public void open(JsContext jsContext) {
    // Only one open call stays live; the previous one is interrupted.
    if (this.lastJsContext != null) {
      this.lastJsContext.interrupt();
    }

    this.lastJsContext = jsContext;

    // The new context is kept even when valid() fails.
    if (!valid()) {
      return;
    }

    // Requests a menu rebuild, during which createOptionsMenu reads the stored context.
    getProxy().getActivityProxy().invalidateOptionsMenu(this);
  }

  @JsInterface(RunOnType.UI_THREAD)
  public void clear() {
    if (lastJsContext != null) {
      lastJsContext.interrupt();
      lastJsContext = null;
    }

    if (!valid()) {
      return;
    }

    // With the context cleared, createOptionsMenu returns early and adds no items.
    getProxy().getActivityProxy().invalidateOptionsMenu(null);
  }
}
