/*
 * Maps Android layout resource ids and tag strings to data-binding classes for thirty layouts, and
 * binding ids to the two names declared in BR. A layout id first passes through
 * INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 30. That number picks a switch case, which
 * accepts the root view only if its tag equals the expected "layout/<name>_0" string, and then
 * builds the matching BindingImpl. getLayoutId goes the other way, from tag to resource id,
 * through a separate map. The constants, both lookups and the switch must always list the same
 * layouts.
 */
package com.ralverel.weather;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralverel.weather.databinding.AcitivityNewsBindingImpl;
import com.ralverel.weather.databinding.ActivityAboutBindingImpl;
import com.ralverel.weather.databinding.ActivityAddCityBindingImpl;
import com.ralverel.weather.databinding.ActivityChangePasswordBindingImpl;
import com.ralverel.weather.databinding.ActivityCityListBindingImpl;
import com.ralverel.weather.databinding.ActivityDayBindingImpl;
import com.ralverel.weather.databinding.ActivityFeedbackBindingImpl;
import com.ralverel.weather.databinding.ActivityGameBindingImpl;
import com.ralverel.weather.databinding.ActivityH5BindingImpl;
import com.ralverel.weather.databinding.ActivityLoginBindingImpl;
import com.ralverel.weather.databinding.ActivityLoginCustomBindingImpl;
import com.ralverel.weather.databinding.ActivityMineBindingImpl;
import com.ralverel.weather.databinding.ActivityNewsDetailBindingImpl;
import com.ralverel.weather.databinding.ActivityPermissionBindingImpl;
import com.ralverel.weather.databinding.ActivityPersonalBindingImpl;
import com.ralverel.weather.databinding.ActivityPictureBindingImpl;
import com.ralverel.weather.databinding.ActivityRedPackageBindingImpl;
import com.ralverel.weather.databinding.ActivitySafeBindingImpl;
import com.ralverel.weather.databinding.ActivitySplashBindingImpl;
import com.ralverel.weather.databinding.ActivityWelcomeBindingImpl;
import com.ralverel.weather.databinding.ActivityYjBindingImpl;
import com.ralverel.weather.databinding.FragmentDayBindingImpl;
import com.ralverel.weather.databinding.FragmentEmptyviewBindingImpl;
import com.ralverel.weather.databinding.FragmentMainBindingImpl;
import com.ralverel.weather.databinding.FragmentNews1BindingImpl;
import com.ralverel.weather.databinding.GameListItemsBindingImpl;
import com.ralverel.weather.databinding.PermissionDialogBindingImpl;
import com.ralverel.weather.databinding.PictureListItemsBindingImpl;
import com.ralverel.weather.databinding.YjBannerItemsBindingImpl;
import com.ralverel.weather.databinding.YjHomeItemsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only the layouts listed here are resolved; for any other id both getDataBinder overloads return
 * null, and collectDependencies returns mappers from three other modules.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 30 without gaps, one per layout; they are private and only select a
   * switch case, so zero stays free to mean "not found".
   */
  private static final int LAYOUT_ACITIVITYNEWS = 1;

  private static final int LAYOUT_ACTIVITYABOUT = 2;

  private static final int LAYOUT_ACTIVITYADDCITY = 3;

  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 4;

  private static final int LAYOUT_ACTIVITYCITYLIST = 5;

  private static final int LAYOUT_ACTIVITYDAY = 6;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 7;

  private static final int LAYOUT_ACTIVITYGAME = 8;

  private static final int LAYOUT_ACTIVITYH5 = 9;

  private static final int LAYOUT_ACTIVITYLOGIN = 10;

  private static final int LAYOUT_ACTIVITYLOGINCUSTOM = 11;

  private static final int LAYOUT_ACTIVITYMINE = 12;

  private static final int LAYOUT_ACTIVITYNEWSDETAIL = 13;

  private static final int LAYOUT_ACTIVITYPERMISSION = 14;

  private static final int LAYOUT_ACTIVITYPERSONAL = 15;

  private static final int LAYOUT_ACTIVITYPICTURE = 16;

  private static final int LAYOUT_ACTIVITYREDPACKAGE = 17;

  private static final int LAYOUT_ACTIVITYSAFE = 18;

  private static final int LAYOUT_ACTIVITYSPLASH = 19;

  private static final int LAYOUT_ACTIVITYWELCOME = 20;

  private static final int LAYOUT_ACTIVITYYJ = 21;

  private static final int LAYOUT_FRAGMENTDAY = 22;

  private static final int LAYOUT_FRAGMENTEMPTYVIEW = 23;

  private static final int LAYOUT_FRAGMENTMAIN = 24;

  private static final int LAYOUT_FRAGMENTNEWS1 = 25;

  private static final int LAYOUT_GAMELISTITEMS = 26;

  private static final int LAYOUT_PERMISSIONDIALOG = 27;

  private static final int LAYOUT_PICTURELISTITEMS = 28;

  private static final int LAYOUT_YJBANNERITEMS = 29;

  /**
   * Thirty is both the highest local id and the number of layouts, matching the initial capacity
   * of 30 given to each layout lookup table.
   */
  private static final int LAYOUT_YJHOMEITEMS = 30;

  /**
   * Keyed by R.layout resource id and valued by the local ids above; SparseIntArray.get returns 0
   * for a missing key, which getDataBinder treats as an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(30);

  static {
    // Filled once during class initialization, before any method of this class can run; each
    // resource id is put exactly once.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.acitivity_news, LAYOUT_ACITIVITYNEWS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_city, LAYOUT_ACTIVITYADDCITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_city_list, LAYOUT_ACTIVITYCITYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_day, LAYOUT_ACTIVITYDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_game, LAYOUT_ACTIVITYGAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_h5, LAYOUT_ACTIVITYH5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_custom, LAYOUT_ACTIVITYLOGINCUSTOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mine, LAYOUT_ACTIVITYMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_news_detail, LAYOUT_ACTIVITYNEWSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission, LAYOUT_ACTIVITYPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_personal, LAYOUT_ACTIVITYPERSONAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_picture, LAYOUT_ACTIVITYPICTURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_red_package, LAYOUT_ACTIVITYREDPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_safe, LAYOUT_ACTIVITYSAFE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_yj, LAYOUT_ACTIVITYYJ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_day, LAYOUT_FRAGMENTDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_emptyview, LAYOUT_FRAGMENTEMPTYVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_news1, LAYOUT_FRAGMENTNEWS1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.game_list_items, LAYOUT_GAMELISTITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.permission_dialog, LAYOUT_PERMISSIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.picture_list_items, LAYOUT_PICTURELISTITEMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yj_banner_items, LAYOUT_YJBANNERITEMS);
    // These entries must stay one-to-one with the LAYOUT_ constants and the switch cases; a layout
    // put here without a case would fall through to return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.yj_home_items, LAYOUT_YJHOMEITEMS);
  }

  /**
   * Builds the binding for a single root view. layoutId is translated to a local id, the view's
   * tag is checked against the one string that layout accepts, and the matching BindingImpl is
   * built from the given component and view. Returns null when layoutId is not one of these
   * layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that is not listed, such as a layout owned by another module, yields 0 here, so the
    // method skips straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Stored values are exactly 1 to 30, so this test separates these layouts from all others.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be one of these, so a layout that is not
      // listed returns null even when its root has no tag, instead of throwing.
      Object tag = view.getTag();
      // A known layout with an untagged root cannot be matched to a tag string, so this is a hard
      // error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on the literal, not on the tag, so a tag that is not a String
      // simply fails the comparison instead of causing a cast error. The mismatch then reaches
      // that case's IllegalArgumentException, whose message includes the received tag.
      switch(localizedLayoutId) {
        // Only the "_0" form of each tag is accepted; no case tries any other suffix.
        case  LAYOUT_ACITIVITYNEWS: {
          if ("layout/acitivity_news_0".equals(tag)) {
            return new AcitivityNewsBindingImpl(component, view);
          }
          // Thrown when the layout is known but the root's tag differs, for example a tag
          // belonging to another layout.
          throw new IllegalArgumentException("The tag for acitivity_news is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYABOUT: {
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDCITY: {
          if ("layout/activity_add_city_0".equals(tag)) {
            return new ActivityAddCityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_city is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          if ("layout/activity_change_password_0".equals(tag)) {
            return new ActivityChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCITYLIST: {
          if ("layout/activity_city_list_0".equals(tag)) {
            return new ActivityCityListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_city_list is invalid. Received: " + tag);
        }
        // Worked example: layoutId R.layout.activity_day gives local id 6. A tag of
        // "layout/activity_day_0" returns a new ActivityDayBindingImpl, while
        // "layout/activity_day_1" throws with that tag in the message.
        case  LAYOUT_ACTIVITYDAY: {
          if ("layout/activity_day_0".equals(tag)) {
            return new ActivityDayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_day is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGAME: {
          if ("layout/activity_game_0".equals(tag)) {
            return new ActivityGameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_game is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYH5: {
          if ("layout/activity_h5_0".equals(tag)) {
            return new ActivityH5BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_h5 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINCUSTOM: {
          if ("layout/activity_login_custom_0".equals(tag)) {
            return new ActivityLoginCustomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_custom is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMINE: {
          if ("layout/activity_mine_0".equals(tag)) {
            return new ActivityMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWSDETAIL: {
          if ("layout/activity_news_detail_0".equals(tag)) {
            return new ActivityNewsDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_news_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERMISSION: {
          if ("layout/activity_permission_0".equals(tag)) {
            return new ActivityPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERSONAL: {
          if ("layout/activity_personal_0".equals(tag)) {
            return new ActivityPersonalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPICTURE: {
          if ("layout/activity_picture_0".equals(tag)) {
            return new ActivityPictureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_picture is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREDPACKAGE: {
          if ("layout/activity_red_package_0".equals(tag)) {
            return new ActivityRedPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_red_package is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAFE: {
          if ("layout/activity_safe_0".equals(tag)) {
            return new ActivitySafeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_safe is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWELCOME: {
          if ("layout/activity_welcome_0".equals(tag)) {
            return new ActivityWelcomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYYJ: {
          if ("layout/activity_yj_0".equals(tag)) {
            return new ActivityYjBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_yj is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDAY: {
          if ("layout/fragment_day_0".equals(tag)) {
            return new FragmentDayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_day is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMPTYVIEW: {
          if ("layout/fragment_emptyview_0".equals(tag)) {
            return new FragmentEmptyviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_emptyview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAIN: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWS1: {
          if ("layout/fragment_news1_0".equals(tag)) {
            return new FragmentNews1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_news1 is invalid. Received: " + tag);
        }
        case  LAYOUT_GAMELISTITEMS: {
          if ("layout/game_list_items_0".equals(tag)) {
            return new GameListItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for game_list_items is invalid. Received: " + tag);
        }
        case  LAYOUT_PERMISSIONDIALOG: {
          if ("layout/permission_dialog_0".equals(tag)) {
            return new PermissionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for permission_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_PICTURELISTITEMS: {
          if ("layout/picture_list_items_0".equals(tag)) {
            return new PictureListItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for picture_list_items is invalid. Received: " + tag);
        }
        case  LAYOUT_YJBANNERITEMS: {
          if ("layout/yj_banner_items_0".equals(tag)) {
            return new YjBannerItemsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for yj_banner_items is invalid. Received: " + tag);
        }
        case  LAYOUT_YJHOMEITEMS: {
          if ("layout/yj_home_items_0".equals(tag)) {
            return new YjHomeItemsBindingImpl(component, view);
          }
          // Last case, local id 30. Every value stored in INTERNAL_LAYOUT_ID_LOOKUP has a case, so
          // none of the thirty ids reaches the code after the switch.
          throw new IllegalArgumentException("The tag for yj_home_items is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutId maps to 0, that is, when the layout is not in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Overload for a root made of several views. No layout here has a case in this overload, so
   * every call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null, which also keeps the views[0] access below within range.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as the single-view overload; ids that are not listed give 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected. A known layout whose first view has no tag throws,
      // as in the single-view rule.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // There is no switch after the tag check, so a known layout with a tagged first view also ends
    // here with null.
    return null;
  }

  /**
   * Reverse lookup from tag string to R.layout id: "layout/fragment_main_0" gives
   * R.layout.fragment_main. A null tag, an unknown tag or a tag with any other suffix gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early for null means a call that could never match neither touches nor initializes
    // InnerLayoutIdLookup.
    if (tag == null) {
      return 0;
    }
    // The first access here runs the nested class's static initializer, so the tag map is only
    // built on the first non-null call.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A miss gives a null Integer, which is turned into 0 here; unboxing it directly would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a binding id: "_all" for 0 and "ui" for 1, as in BR.
   * SparseArray.get returns null for any other id, and that null is returned unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on every call, holding new instances of three other modules' mappers with
   * the androidx base adapters first; the initial capacity of 3 fits it exactly.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.gallevel.conference.ui_business.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class: by Java's rules for initializing classes, its table is created only when
   * convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Ids must match the constants in BR; the capacity of 2 equals the number of entries.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "ui");
    }
  }

  /**
   * Holder for the tag-to-layout map, built on first use by getLayoutId rather than when the outer
   * class is initialized.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings the getDataBinder switch accepts, and values are the same
     * resource ids that key INTERNAL_LAYOUT_ID_LOOKUP, so both directions must list the same
     * layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(30);

    static {
      sKeys.put("layout/acitivity_news_0", com.ralverel.weather.R.layout.acitivity_news);
      sKeys.put("layout/activity_about_0", com.ralverel.weather.R.layout.activity_about);
      sKeys.put("layout/activity_add_city_0", com.ralverel.weather.R.layout.activity_add_city);
      sKeys.put("layout/activity_change_password_0", com.ralverel.weather.R.layout.activity_change_password);
      sKeys.put("layout/activity_city_list_0", com.ralverel.weather.R.layout.activity_city_list);
      sKeys.put("layout/activity_day_0", com.ralverel.weather.R.layout.activity_day);
      sKeys.put("layout/activity_feedback_0", com.ralverel.weather.R.layout.activity_feedback);
      sKeys.put("layout/activity_game_0", com.ralverel.weather.R.layout.activity_game);
      sKeys.put("layout/activity_h5_0", com.ralverel.weather.R.layout.activity_h5);
      sKeys.put("layout/activity_login_0", com.ralverel.weather.R.layout.activity_login);
      sKeys.put("layout/activity_login_custom_0", com.ralverel.weather.R.layout.activity_login_custom);
      sKeys.put("layout/activity_mine_0", com.ralverel.weather.R.layout.activity_mine);
      sKeys.put("layout/activity_news_detail_0", com.ralverel.weather.R.layout.activity_news_detail);
      sKeys.put("layout/activity_permission_0", com.ralverel.weather.R.layout.activity_permission);
      sKeys.put("layout/activity_personal_0", com.ralverel.weather.R.layout.activity_personal);
      sKeys.put("layout/activity_picture_0", com.ralverel.weather.R.layout.activity_picture);
      sKeys.put("layout/activity_red_package_0", com.ralverel.weather.R.layout.activity_red_package);
      sKeys.put("layout/activity_safe_0", com.ralverel.weather.R.layout.activity_safe);
      sKeys.put("layout/activity_splash_0", com.ralverel.weather.R.layout.activity_splash);
      sKeys.put("layout/activity_welcome_0", com.ralverel.weather.R.layout.activity_welcome);
      sKeys.put("layout/activity_yj_0", com.ralverel.weather.R.layout.activity_yj);
      sKeys.put("layout/fragment_day_0", com.ralverel.weather.R.layout.fragment_day);
      sKeys.put("layout/fragment_emptyview_0", com.ralverel.weather.R.layout.fragment_emptyview);
      sKeys.put("layout/fragment_main_0", com.ralverel.weather.R.layout.fragment_main);
      sKeys.put("layout/fragment_news1_0", com.ralverel.weather.R.layout.fragment_news1);
      sKeys.put("layout/game_list_items_0", com.ralverel.weather.R.layout.game_list_items);
      sKeys.put("layout/permission_dialog_0", com.ralverel.weather.R.layout.permission_dialog);
      sKeys.put("layout/picture_list_items_0", com.ralverel.weather.R.layout.picture_list_items);
      sKeys.put("layout/yj_banner_items_0", com.ralverel.weather.R.layout.yj_banner_items);
      // Thirty entries, one per LAYOUT_ constant. A layout missing here would still bind by
      // resource id, but getLayoutId would return 0 for its tag.
      sKeys.put("layout/yj_home_items_0", com.ralverel.weather.R.layout.yj_home_items);
    }
  }
}
