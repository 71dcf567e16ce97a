/*
 * Drives the home screen's navigation drawer. It keeps the priority-ordered address list and the
 * selected address, pushes both to the view, and reacts to bus events from the weather SDK and
 * from settings screens. attach registers with EventBus and detach unregisters, so they must be
 * called as a pair. showAllAddresses decides whether the view gets the whole list or only its
 * first three entries. homeScreenReady gates each auto-start prompt refresh. The presenter also
 * toggles the lock screen, notification, news and dark background settings, and offers a language
 * picker whose default comes from a country code lookup and which ends in an app restart.
 */
package com.gartevia.weatherforecast3.ui.home.navigation;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.Logger;
import com.meteo.weather.forecast.radar.R;
import com.gartevia.weatherforecast3.preferences.AppPreferences;
import com.gartevia.weatherforecast3.tasks.UrlFetcher;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.fragment.BasePresenter;
import com.gartevia.weatherforecast3.ui.news.WeatherNewsHelper;
import com.gartevia.weatherforecast3.util.ContextUtils;
import com.gartevia.weatherforecast3.util.DialogUtils;
import com.gartevia.weatherforecast3.util.LockScreenHelper;
import com.gartevia.weatherforecast3.util.NotificationUtils;
import com.gartevia.weatherforecast3.util.ResourceUtil;
import com.gartevia.weatherforecast3.util.UnitHelper;
import com.gartevia.weatherforecast3.util.WeatherUtils;
import com.gartevia.weatherforecast3.models.eventbus.EventSettings;
import com.gartevia.weatherforecast3.models.eventbus.MessageEventSettings;
import com.gartevia.weatherforecast3.services.LocationService;
import com.gartevia.weatherforecast3.services.RegisterLockScreenService;
import com.gartevia.weatherforecast3.ui.home.main.MainActivity;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.events.EventPayload;
import com.obralix.weathersdk.events.WeatherEvent;
import com.obralix.weathersdk.d.callback.TimeCallback;
import com.obralix.weathersdk.d.presenter.CurrentWeatherPresenter;
import com.obralix.weathersdk.models.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationPresenter extends BasePresenter<NavigationContract.NavigationView>
    implements NavigationContract.NavigationPresenter {

  /**
   * Addresses ordered by priority, reloaded by loadAddresses and by address events. Index 0 is the
   * selection used by a fresh load and by selectHomeAddress. It stays null until the first load.
   */
  protected List<Address> addresses;
  /**
   * The address shown on the main screen. It is null before anything is chosen or after the last
   * address is removed.
   */
  protected Address currentAddress;
  /**
   * Set by setAddressId and cleared by the posted step in loadAddresses once that step has shown
   * currentAddress.
   */
  private boolean needsScrollToAddress;
  private boolean showAllAddresses = false;
  /**
   * Becomes true on HOME_SCREEN_READY and never goes back to false here. Every
   * updateAutoStartPrompt call waits for it.
   */
  private boolean homeScreenReady = false;

  /**
   * Fills the notification toggle and the version label before registering for bus events. The
   * unregister in detach must be paired with this registration.
   */
  @Override
  public void attach(Context context) {
    super.attach(context);
    if (getView() != null) {
      getView().setNotificationsEnabled(UnitHelper.isNotificationEnabled(this.context));
      getView().showVersion(ResourceUtil.getString(this.context, R.string.app_version) + " " + "1.1");
    }
    EventBus.getDefault().register(this);
  }

  /**
   * With no stored addresses, asks the data manager to create an empty current address. In that
   * case the view list is not redrawn and the more action is set to GONE. Otherwise the list is
   * shown full or collapsed, and the more action is VISIBLE only above three entries: 5 addresses
   * give VISIBLE, 3 give GONE. The selection step is posted so it runs after the list is drawn. A
   * pending setAddressId scroll wins over a fresh reset.
   */
  @Override
  public void loadAddresses(boolean fresh) {
    if (getView() == null) {
      return;
    }
    addresses = WeatherSdk.getInstance().getDataManager().getAddressesByPriority();
    int actionId = View.GONE;
    if (WeatherUtils.isEmpty(addresses)) {
      WeatherSdk.getInstance().getDataManager().createEmptyCurrentAddress();
    } else {
      // The address list shows in full when expanded or when it holds at most 3 entries. Otherwise
      // collapseAddresses trims it to the first 3.
      if (showAllAddresses || (!showAllAddresses && addresses.size() <= 3)) {
        getView().showAddresses(addresses);
      } else {
        collapseAddresses();
      }
      if (addresses.size() > 3) {
        actionId = View.VISIBLE;
      }

      // new Handler() binds to the calling thread's Looper. The lambda checks getView again
      // because the view can go away before the message runs.
      new Handler().post(() -> {
        if (needsScrollToAddress && getView() != null) {
          getView().showAddressWithState(currentAddress, false);
          needsScrollToAddress = false;
        } else if (getView() != null && fresh) {
          // A fresh load resets the selection to the highest-priority address and asks the now tab
          // to scroll to its top.
          currentAddress = addresses.get(0);
          getView().showAddressWithState(currentAddress, false);
          EventBus.getDefault()
              .post(new MessageEventSettings(EventSettings.SCROLL_TAB_NOW_TO_TOP));
        }
      });
    }

    getView().setMoreAddressesVisibility(actionId);
  }

  @Override
  public void selectAddress(Address address) {
    this.currentAddress = address;
  }

  /**
   * Resolves the address returned by the locations screen and shows it. The data manager is
   * queried only when the returned id differs from the current one. Animation is on unless the
   * result came from clicking an address or requestCode is 112. For example, a normal result with
   * any other code animates.
   */
  @Override
  public void onLocationsResult(Intent intent, int requestCode) {
    boolean animate = true;
    if (intent != null) {
      if (intent.hasExtra("ADDRESS_ID")) {
        // Defaults to the current id so that a missing value keeps the selection, or to 0 when
        // nothing is selected.
        long id = intent.getLongExtra("ADDRESS_ID",
            currentAddress != null ? currentAddress.getId() : 0);

        if (currentAddress == null || id != currentAddress.getId()) {
          currentAddress = WeatherSdk.getInstance().getDataManager().getAddressById(id);
        }
      }
      animate = !intent.getBooleanExtra("ON_CLICK_ADDRESS", false);
    }
    if (requestCode == 112) {
      animate = false;
    }
    getView().showAddressWithState(currentAddress, animate);
  }

  @Override
  public void openLanguageSettings() {
    // concat subscribes to the region lookup only after the SIM lookup completes. first stops at
    // the first non-empty code, so a usable SIM or network country skips the network fetch
    // entirely. The lookups run on the io scheduler and the dialog opens on the main thread. With
    // no code, or on an error, the dialog gets US.
    Observable.concat(createSimCountryObservable(), createRegionCodeObservable())
        .filter(countryCode -> !TextUtils.isEmpty(countryCode))
        .first("US")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showLanguageDialog, throwable -> showLanguageDialog("US"));
  }

  /**
   * Makes the first address the selection and passes its id to the view. With no addresses, the
   * view gets id 1 and currentAddress is left as it was.
   */
  @Override
  public void selectHomeAddress() {
    long id = 1;
    if (!WeatherUtils.isEmpty(addresses)) {
      currentAddress = addresses.get(0);
      if (currentAddress != null) {
        id = currentAddress.getId();
      }
    }
    if (getView() != null) {
      getView().showAddressId(id);
    }
  }

  /**
   * The view is not touched here. The address appears only when a later loadAddresses call finds a
   * non-empty list and its posted step sees the flag.
   */
  @Override
  public void setAddressId(long addressId) {
    currentAddress = WeatherSdk.getInstance().getDataManager().getAddressById(addressId);
    // Only records the request here. The scroll happens in the next loadAddresses post.
    needsScrollToAddress = true;
  }

  /**
   * Unlike onLocationsResult, this updates the view only when the returned id differs from the
   * current one, and never animates.
   */
  @Override
  public void onRadarResult(Intent intent) {
    if (intent != null && intent.hasExtra("ADDRESS_ID")) {
      long id = intent.getLongExtra("ADDRESS_ID",
          currentAddress != null ? currentAddress.getId() : 0);

      if (currentAddress == null || id != currentAddress.getId()) {
        currentAddress = WeatherSdk.getInstance().getDataManager().getAddressById(id);
        getView().showAddressWithState(currentAddress, false);
      }
    }
  }

  /**
   * Builds the list from the key_language_support tags. A tag such as "pt-BR" is split into
   * language and country. Each entry is shown by its display name in its own language. English
   * stays out of the sorted part. The checked row is the one whose name matches the saved language
   * ignoring case. Row 0, Auto, is checked when nothing matches, because currentLanguage starts as
   * the auto label.
   */
  private void showLanguageDialog(String countryCode) {
    String[] arrSupportLanguage = ResourceUtil.getStringArray(context, R.array.key_language_support);
    List<String> listLanguage = new ArrayList<>();
    String currentLanguage = context.getString(R.string.lbl_auto);

    String language = ContextUtils.getLanguage(context);
    // Turns the country code into a key that is compared against the supported tags, so the
    // language of the user's country can be placed near the top.
    String key = WeatherUtils.normalizeLanguage(context, countryCode);
    boolean contains = false;
    for (String alpha2 : arrSupportLanguage) {
      String[] arrLocale = alpha2.split("-");
      Locale l;
      if (arrLocale.length > 1) {
        l = new Locale(arrLocale[0], arrLocale[1]);
      } else {
        l = new Locale(alpha2);
      }

      if (alpha2.equalsIgnoreCase(language)) {
        currentLanguage = l.getDisplayName(l);
      }

      // English is skipped here and inserted at a fixed position after sorting.
      if (!alpha2.equalsIgnoreCase("en")) {
        if (alpha2.equalsIgnoreCase(key)) {
          contains = true;
        }
        listLanguage.add(WeatherUtils.capitalize(l.getDisplayName(l)));
      }
    }
    // Sorts by display-name text, so the order follows the names as written, not the tags.
    Collections.sort(listLanguage);

    // add default language at first of list: "English" and "Auto"
    if (!"en".equalsIgnoreCase(key) && contains) {
      listLanguage.add(0, WeatherUtils.capitalize(
          new Locale(key).getDisplayName(new Locale(key))));
    }
    // Each insert at index 0 pushes the previous head down. The list therefore starts with Auto,
    // English, then the country's language when it was added.
    listLanguage.add(0, WeatherUtils.capitalize(new Locale("en").getDisplayName(new Locale("en"))));
    listLanguage.add(0, WeatherUtils.capitalize(context.getString(R.string.lbl_auto)));
    int checkedItem = 0;
    for (int i = 0; i < listLanguage.size(); i++) {
      String s = listLanguage.get(i);
      if (s.equalsIgnoreCase(currentLanguage)) {
        checkedItem = i;
        break;
      }
    }
    ContextUtils.getLanguage(context);

    final int selectedItem = checkedItem;
    // The list holds only names, so the callback maps the chosen row back to a tag by comparing
    // display names. equalsIgnoreCase absorbs the capitalize applied when the list was built.
    // Choosing the row that is already checked changes nothing. Row 0 saves "auto". Both paths
    // that save a language go on to the restart dialog.
    DialogUtils.showLanguageDialog(context, listLanguage, selectedItem, (dialog, itemView, position, text) -> {
      if (position != selectedItem) {
        if (position == 0) {
          // language auto
          ContextUtils.setLanguage(context, "auto");
          showRestartDialog();
        } else {
          String selected = listLanguage.get(position);
          for (String alpha2 : arrSupportLanguage) {
            String[] arrLocale = alpha2.split("-");
            Locale l;
            if (arrLocale.length > 1) {
              l = new Locale(arrLocale[0], arrLocale[1]);
            } else {
              l = new Locale(alpha2);
            }

            if (selected.equalsIgnoreCase(l.getDisplayName(l))) {
              ContextUtils.setLanguage(context, alpha2);
              showRestartDialog();
              break;
            }
          }
        }
      }
      return false;
    });
  }

  /**
   * Re-reads every toggle on each resume, so changes made on other screens show when the drawer
   * comes back.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (getView() != null) {
      getView().showDailyNotificationState(AppPreferences.getInstance().isDailyNotification());
      getView().showOngoingNotificationState(AppPreferences.getInstance().isOnGoingNotification());
      getView().showLockScreenState(AppPreferences.getInstance().isLockScreenEnabled());
      getView().showDarkBackgroundState(AppPreferences.getInstance().isDarkBackgroundEnabled());
      getView().showDailyWeatherNewsState(WeatherNewsHelper.isWeatherNewsEnabled(context));
    }
  }

  /**
   * Unregisters before the base detach so bus events stop before the base class tears down.
   */
  @Override
  public void detach() {
    EventBus.getDefault().unregister(this);
    super.detach();
  }

  /**
   * Address events reload the list, redraw it and choose a selection. Data events replace one
   * address with a fresh copy. HOME_SCREEN_READY does the first fresh load and starts the location
   * service. The rate and auto-start events refresh those parts of the view.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(EventPayload payload) {
    // Returns when either the view or the payload is missing, so the handlers below may call
    // getView() and read the payload without a further null check.
    if (getView() == null || payload == null) return;
    long val = payload.value;
    switch (payload.type) {
      case ADDRESS_LIST_CHANGED:
      case DELETE_ADDRESS:
      case CURRENT_LOCATION_DATA_CHANGED:
      case DISABLE_CURRENT_LOCATION:
      case ACTIVE_CURRENT_LOCATION:
        addresses = WeatherSdk.getInstance().getDataManager().getAddressesByPriority();
        boolean animate = true;
        // Starts a weather fetch for the address named in the event. Deletions are skipped.
        updateAddressWeather(payload);
        int actionId = View.GONE;
        if (addresses != null && addresses.size() > 3) {
          actionId = View.VISIBLE;
        }

        // The same rule as in collapseAddresses: at most 3 addresses unless the list is expanded.
        if (showAllAddresses) {
          getView().showAddresses(addresses);
        } else {
          if (!WeatherUtils.isEmpty(addresses) && addresses.size() > 3) {
            getView().showAddresses(addresses.subList(0, 3));
          } else {
            getView().showAddresses(addresses);
          }
        }
        getView().setMoreAddressesVisibility(actionId);

        // For ACTIVE_CURRENT_LOCATION, the payload value is the id of the address to show.
        if (payload.type == WeatherEvent.ACTIVE_CURRENT_LOCATION) {
          currentAddress = WeatherSdk.getInstance().getDataManager().getAddressById(val);
          getView().showAddressWithState(currentAddress, false);
        } else if (currentAddress == null ||
            (payload.type == WeatherEvent.DELETE_ADDRESS &&
                Long.compare(currentAddress.getId(), payload.value) == 0) ||
            (payload.type == WeatherEvent.DISABLE_CURRENT_LOCATION &&
                currentAddress.getIsCurrentAddress())) {
          // Animates only when an existing selection is being replaced. If nothing was selected,
          // for example when the first address is added, the new one shows without animation.
          animate = currentAddress != null;
          // The first address of the reloaded list becomes the selection, or none once the last
          // address is gone.
          currentAddress = WeatherUtils.isEmpty(addresses) ? null : addresses.get(0);
          getView().showAddressWithState(currentAddress, animate);
        } else {
          // Otherwise the selection is kept, reloaded from the data manager when the event
          // concerns it, and shown again without animation.
          if (currentAddress != null && Long.compare(currentAddress.getId(), val) == 0) {
            currentAddress = WeatherSdk.getInstance().getDataManager().getAddressById(val);
          }
          getView().showAddressWithState(currentAddress, false);
        }
        break;
      case DATA_CHANGED:
      case WEATHER_DATA_CHANGED:
        Address address = WeatherSdk.getInstance().getDataManager().getAddressById(val);
        // Unknown ids leave both the selection and the list unchanged.
        if (address == null) return;
        if (currentAddress != null && Long.compare(currentAddress.getId(), val) == 0) {
          currentAddress = address;
          getView().showAddressWithState(currentAddress, false);
        }
        // Also replaces the entry in the cached list so its drawer row redraws with the new data.
        replaceAddress(val, address);
        break;
      case HOME_SCREEN_READY:
        homeScreenReady = true;
        loadAddresses(true);
        // The location service starts only if it is not already running. It starts 2 seconds
        // later, and context is checked again when the delay ends.
        if (context != null && !WeatherUtils.isServiceRunning(context, LocationService.class)) {
          new Handler().postDelayed(() -> {
            if (context != null) {
              context.startService(new Intent(context, LocationService.class));
            }
          }, 2000);
        }
        // falls through to the auto-start check
      case CHECK_AUTO_START_MANAGER:
        // Reached both directly and through the fall-through from HOME_SCREEN_READY. The prompt
        // updates only once the home screen is ready.
        if (getView() != null && homeScreenReady) {
          getView().updateAutoStartPrompt();
        }
        break;
      case HIDE_RATE:
        if (getView() != null) {
          getView().updateRateVisibility();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Unit and format changes end in refreshMainScreen, and a temperature change redraws the address
   * rows first. Lock screen and news events update their toggles and return. Other events are
   * ignored. A LOCK_SCREEN_ENABLE event carrying the from-navigation flag was posted by this
   * presenter, whose view already shows the state, so it is skipped.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEventSettings(MessageEventSettings event) {
    if (event == null || getView() == null) return;

    switch (event.event) {
      // Shows a loader, then falls through to the shared break so refreshMainScreen runs at the end.
      // The other unit and format changes only reach refreshMainScreen.
      case TEMPERATURE_UNIT_CHANGED:
        getView().refreshAddressRows();
      case WIND_SPEED_UNIT_CHANGED:
      case TIME_FORMAT_CHANGED:
      case DATE_FORMAT_CHANGED:
      case PRESSURE_FORMAT_CHANGED:
      case PRECIPITATION_FORMAT_CHANGED:
        break;
      case LOCK_SCREEN_ENABLE:
        if (!event.isFromNavigation()) {
          getView().showLockScreenState(AppPreferences.getInstance().isLockScreenEnabled());
          getView().showDailyNotificationState(AppPreferences.getInstance().isDailyNotification());
          if (homeScreenReady) {
            getView().updateAutoStartPrompt();
          }
        }
        return;
      case DAILY_WEATHER_NEWS_ENABLE:
        getView().showDailyWeatherNewsState(WeatherNewsHelper.isWeatherNewsEnabled(context));
        return;
      default:
        return;
    }

    getView().refreshMainScreen();
  }

  /**
   * Replaces the first entry with a matching id and tells the view to redraw that address. Ids
   * that are not in the list are ignored.
   */
  private void replaceAddress(long addressId, Address address) {
    final int size = addresses.size();
    for (int i = 0; i < size; i++) {
      Address item = addresses.get(i);
      if (item != null && Long.compare(addressId, item.getId()) == 0) {
        addresses.set(i, address);
        getView().updateAddress(address);
        break;
      }
    }
  }

  /**
   * Starts a fetch by coordinates through a new CurrentWeatherPresenter whose callback only logs
   * the result tag. Nothing is fetched for deletions or for ids the data manager does not return.
   */
  private void updateAddressWeather(EventPayload payload) {
    if (payload == null) {
      return;
    }

    CurrentWeatherPresenter currentWeatherPresenter;
    if (payload.type != WeatherEvent.DELETE_ADDRESS) {
      Address address = WeatherSdk.getInstance().getDataManager().getAddressById(payload.value);
      if (address != null) {
        TimeCallback timeCallback = new TimeCallback() {
          @Override
          public void onSuccess(String tag, long addressId) {
            Logger.log(tag);
          }

          @Override
          public void onError(String tag, long addressId) {
            Logger.logError(tag);
          }
        };

        currentWeatherPresenter = new CurrentWeatherPresenter(context, timeCallback);
        currentWeatherPresenter.loadWeatherById(address.getLatitude(), address.getLongitude(), address.getId());
      }
    }
  }

  /**
   * Runs after the overlay permission request. If the permission is granted, the lock screen is
   * turned on. If not, the toggle is reset to off.
   */
  @Override
  public void onOverlayPermissionResult() {
    if (LockScreenHelper.getInstance().hasOverlayPermission(context)) {
      enableLockScreen(true);
    } else {
      if (getView() != null) {
        getView().showLockScreenState(false);
      }
    }
  }

  /**
   * Acts only when the requested state differs from the saved one. Turning on needs overlay
   * permission; if it is missing, only the request is made, and onOverlayPermissionResult finishes
   * the job. Turning off asks for confirmation. Confirming saves the state, posts the event and
   * stops the lock screen service. Cancelling puts the toggle back on.
   */
  @Override
  public void setLockScreenEnabled(boolean isEnable) {
    boolean stateCurrent = AppPreferences.getInstance().isLockScreenEnabled();
    if (stateCurrent != isEnable) {
      if (!stateCurrent) {
        if (!LockScreenHelper.getInstance().hasOverlayPermission(context)) {
          LockScreenHelper.getInstance().requestOverlayPermission(context);
        } else {
          enableLockScreen(isEnable);
        }
      } else {
        DialogUtils.showTurnOffLockScreenDialog(context, (dialog, which) -> {
          AppPreferences.getInstance().setLockScreenEnabled(false);
          sendLockScreenSettingsEvent();
          context.stopService(new Intent(context, RegisterLockScreenService.class));
          if (getView() != null && homeScreenReady) {
            getView().updateAutoStartPrompt();
          }
        }, (dialog, which) -> {
          if (getView() != null) {
            getView().showLockScreenState(true);
          }
        });
      }
    }
  }

  /**
   * Saves the flag before scheduling or cancelling the daily jobs.
   */
  @Override
  public void setDailyNotificationEnabled(boolean isEnable) {
    AppPreferences.getInstance().setDailyNotification(isEnable);
    if (isEnable) {
      NotificationUtils.scheduleDailyNotificationJobs();
    } else {
      NotificationUtils.cancelDailyNotificationJobs();
    }
    if (getView() != null && homeScreenReady) {
      getView().updateAutoStartPrompt();
    }
  }

  /**
   * Saves the flag, then starts the ongoing notification service or cancels the notification to
   * match it.
   */
  @Override
  public void setOngoingNotificationEnabled(boolean isEnable) {
    AppPreferences.getInstance().setOnGoingNotification(isEnable);
    if (isEnable) {
      NotificationUtils.startOnGoingNotificationService(context);
    } else {
      NotificationUtils.cancelOnGoingNotification(context);
    }
    if (getView() != null && homeScreenReady) {
      getView().updateAutoStartPrompt();
    }
  }

  /**
   * Turning on saves the flag and shows today's news dialog, but only if news was off. Turning off
   * is silent when MainActivity's presenter reports that app settings were opened, and it clears
   * that report. Otherwise a turn-off dialog decides. When that dialog closes, the toggle is
   * redrawn from the stored state.
   */
  @Override
  public void setDailyWeatherNewsEnabled(boolean isEnable) {
    if (isEnable) {
      if (!WeatherNewsHelper.isWeatherNewsEnabled(context)) {
        WeatherNewsHelper.setWeatherNewsEnabled(context, true);
        DialogUtils.showTodayWeatherNewsDialog(context, false);
      }
    } else {
      if (WeatherNewsHelper.isWeatherNewsEnabled(context)) {
        if (context instanceof MainActivity && ((MainActivity) context).getPresenter().isOpenAppSettings()) {
          WeatherNewsHelper.setWeatherNewsEnabled(context, false);
          ((MainActivity) context).getPresenter().setOpenAppSettings(false);
        } else {
          DialogUtils.showTurnOffWeatherNewsDialog(context, dialog -> {
            if (getView() != null) {
              getView().showDailyWeatherNewsState(WeatherNewsHelper.isWeatherNewsEnabled(context));
            }
          });
        }
      }
    }
  }

  @Override
  public void setDarkBackgroundEnabled(boolean isEnable) {
    // The preference is saved before the event is posted and the widgets are refreshed, so both
    // read the new value.
    AppPreferences.getInstance().setDarkBackgroundEnabled(isEnable);
    EventBus.getDefault().post(WeatherEvent.DARK_BACKGROUND_ENABLE);
    WeatherUtils.refreshWidgets(context);
    if (getView() != null) {
      getView().refreshAddressRows();
    }
  }

  /**
   * Returns the selected id, otherwise the id of the first address by priority, otherwise 0 when
   * no address exists.
   */
  @Override
  public long getAddressId() {
    if (currentAddress != null) {
      return currentAddress.getId();
    } else {
      List<Address> items = WeatherSdk.getInstance().getDataManager().getAddressesByPriority();
      if (!WeatherUtils.isEmpty(items)) { // Only get list first index if it's not a NULL
        return items.get(0).getId();
      }
    }
    return 0;
  }

  @Override
  public void expandAddresses() {
    if (getView() != null) {
      // The flag is kept so later reloads and address events go on showing the whole list.
      showAllAddresses = true;
      getView().showAddresses(addresses);
    }
  }

  /**
   * With more than three addresses, only the first three are shown: 5 addresses show 3, while 2
   * show both.
   */
  @Override
  public void collapseAddresses() {
    if (getView() != null) {
      showAllAddresses = false;
      if (!WeatherUtils.isEmpty(addresses) && addresses.size() > 3) {
        getView().showAddresses(addresses.subList(0, 3));
      } else {
        getView().showAddresses(addresses);
      }
    }
  }

  /**
   * Saves and shows the state. For true, it shows a toast and starts the lock screen service. For
   * false, it requests overlay permission. The settings event is posted afterwards so other
   * subscribers see the saved value.
   */
  private void enableLockScreen(boolean isEnable) {
    AppPreferences.getInstance().setLockScreenEnabled(isEnable);
    if (getView() != null) {
      getView().showLockScreenState(isEnable);
    }

    if (isEnable) {
      Toast.makeText(context, R.string.msg_lock_screen_on, Toast.LENGTH_LONG).show();
      context.startService(new Intent(context, RegisterLockScreenService.class));
    } else {
      LockScreenHelper.getInstance().requestOverlayPermission(context);
    }
    sendLockScreenSettingsEvent();
    if (getView() != null && homeScreenReady) {
      getView().updateAutoStartPrompt();
    }
  }

  private void sendLockScreenSettingsEvent() {
    MessageEventSettings mse =
        new MessageEventSettings(EventSettings.LOCK_SCREEN_ENABLE);
    // The flag makes onMessageEventSettings in this presenter ignore its own event.
    mse.setFromNavigation(true);
    EventBus.getDefault().post(mse);
  }

  /**
   * Emits the cached country code when one exists. Otherwise it fetches a code, caches a non-empty
   * answer and emits it lowercased. A fetch failure is only logged and emits nothing, so with no
   * SIM code the chain falls back to US.
   */
  private Observable<String> createRegionCodeObservable() {
    return Observable.create((ObservableOnSubscribe<String>) emitter -> {
      try {
        String countryKey = AppPreferences.getInstance().getCountryCodeByIp();
        if (TextUtils.isEmpty(countryKey)) {
          try {
            String regionData =
                new UrlFetcher().fetch(System.getProperty("country.code.url", "http://gsp1" + ".apple.com/pep/gcc"));

            if (regionData != null && !regionData.isEmpty()) {
              AppPreferences.getInstance().setCountryCodeByIp(regionData);
            }

            if (regionData != null) {
              emitter.onNext(regionData.toLowerCase());
            }
          } catch (Exception e) {
            Logger.logException(e);
          }
        } else {
          emitter.onNext(countryKey);
        }
      } catch (Exception e) {
        // Any failure emits an empty code, which the filter in openLanguageSettings drops.
        emitter.onNext("");
      }
      emitter.onComplete();
    });
  }

  /**
   * Emits the SIM country when it has two letters. Otherwise, on phones that are not CDMA, it
   * emits the network country when that has two letters. When neither fits, it only completes, and
   * concat moves on to the region lookup.
   */
  private Observable<String> createSimCountryObservable() {
    return Observable.create((ObservableOnSubscribe<String>) emitter -> {
      try {
        TelephonyManager telephonyManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
          // Query first getSimCountryIso()
          String countryKey = telephonyManager.getSimCountryIso();
          if (countryKey != null && countryKey.length() == 2) {
            // Locale.US keeps lowercasing independent of the device language, so a two-letter code
            // lowercases the same on every device.
            emitter.onNext(countryKey.toLowerCase(Locale.US));
            emitter.onComplete();

            return;
          } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            String networkCountry = telephonyManager.getNetworkCountryIso();
            if (networkCountry != null && networkCountry.length() == 2) {
              emitter.onNext(networkCountry.toLowerCase(Locale.US));
              emitter.onComplete();

              return;
            }
          }
        }
      } catch (Exception e) {
        emitter.onNext("");
      }

      emitter.onComplete();
    });
  }

  /**
   * Shows a dialog the user cannot cancel. After 3 seconds it closes the dialog, restarts the
   * ongoing notification if that is enabled, refreshes the widgets and restarts the app.
   */
  private void showRestartDialog() {
    final MaterialDialog restartDialog =
        new MaterialDialog.Builder(context).content(R.string.msg_restart_to_change_config)
            .cancelable(false).canceledOnTouchOutside(false).show();
    new Handler().postDelayed(() -> {
      restartDialog.dismiss();

      if (AppPreferences.getInstance().isOnGoingNotification()) {
        NotificationUtils.startOnGoingNotificationService(context);
      }
      WeatherUtils.refreshWidgets(context);
      restartApplication(context);
    }, 3000);
  }

  /**
   * Schedules the launch activity 100 ms ahead with AlarmManager, then ends the process with
   * System.exit(0), so the next launch starts in a new process. FLAG_CANCEL_CURRENT replaces any
   * pending intent with the same request code. A missing context, package manager or launch
   * intent, or any exception, is only logged, and the app keeps running.
   */
  private void restartApplication(Context context) {
    try {
      if (context != null) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
          Intent mStartActivity = pm.getLaunchIntentForPackage(context.getPackageName());
          if (mStartActivity != null) {
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent mPendingIntent =
                PendingIntent.getActivity(context, 223344, mStartActivity,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (mgr != null) {
              mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
            }
            System.exit(0);
          } else {
            Logger.logError("Was not able to restart application, mStartActivity null");
          }
        } else {
          Logger.logError("Was not able to restart application, PM null");
        }
      } else {
        Logger.logError("Was not able to restart application, Context null");
      }
    } catch (Exception ex) {
      Logger.logError("Was not able to restart application");
    }
  }
}
