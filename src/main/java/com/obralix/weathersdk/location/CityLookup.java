/*
 * Caches geocoding results for a search query and builds place suggestions from three data manager
 * stores: cached search results, famous cities and local cities. cacheSearchResults writes a
 * query's results once, under its normalized text. findSuggestions reads them back through
 * collectAddresses, which then lets addCityMatches add city rows. All sources fill one map keyed
 * by address name, so the first row seen for a name is kept and later duplicates are dropped. Both
 * public methods return Observables built with create, so their work runs only when subscribed.
 */
package com.obralix.weathersdk.location;

import io.reactivex.Observable;

import com.utils.Logger;
import com.utils.AppUtils;
import com.obralix.weathersdk.WeatherSdk;
import com.obralix.weathersdk.database.WeatherDataManager;
import com.obralix.weathersdk.models.FamousCity;
import com.obralix.weathersdk.models.LocalCity;
import com.obralix.weathersdk.models.location.SearchAddress;
import com.obralix.weathersdk.models.location.SearchAddressEntity;
import com.obralix.weathersdk.models.search.AddressComponent;
import com.obralix.weathersdk.models.search.ResultSearch;
import com.obralix.weathersdk.util.GeneralUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityLookup {

	/**
	 * Returns null rather than an Observable for a null or empty query or a missing result list,
	 * so callers must check before subscribing.
	 */
	public static Observable cacheSearchResults(String query, ResultSearch result) {
		if (query == null || query.isEmpty() || result == null || result.results == null) {
			return null;
		}

		return Observable.create(emitter -> {
			try {
				WeatherDataManager dataManager = WeatherSdk.getInstance().getDataManager();
				String key = AppUtils.normalize(query).toLowerCase();

				// A query that is already cached is not rewritten, so the first saved result set
				// for a key stays.
				if (!dataManager.hasSearchAddress(key)) {
					SearchAddress searchAddress = new SearchAddress();
					searchAddress.setKey(key);

					List<SearchAddressEntity> addressList = new ArrayList<>();

					for (int i = 0; i < result.results.size(); i++) {
						// Each result is guarded on its own: one without geometry or location
						// throws here and is skipped, while the others are still saved.
						try {
							AddressComponent component = result.results.get(i);

							SearchAddressEntity item = new SearchAddressEntity();
							item.setAddress_name(component.formatted_address);
							item.setCountry_name(GeneralUtils.getCountryName(component));
							item.setLatitude(component.geometry.location.lat);
							item.setLongitude(component.geometry.location.lng);
							addressList.add(item);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					dataManager.saveSearchAddress(searchAddress, addressList);
				}
				// After an error this still calls onComplete, so completion is signalled either way.
				emitter.onNext(true);
			} catch (Exception e) {
				e.printStackTrace();
				emitter.onError(e);
			}
			emitter.onComplete();
		});

	}

	public static Observable findSuggestions(String query) {
		return Observable.create(emitter -> {
			List<AddressComponent> result = new ArrayList<>();
			// Inside create, an exception thrown by collectAddresses reaches the subscriber
			// through onError.
			Map<String, AddressComponent> addresses = collectAddresses(query);
			// The list follows HashMap iteration order, not source order or relevance; an empty
			// map still emits an empty list.
			if (!addresses.isEmpty()) {
				for (Map.Entry<String, AddressComponent> item : addresses.entrySet()) {
					result.add(item.getValue());
				}
			}

			emitter.onNext(result);
			emitter.onComplete();
		});
	}

	private static Map<String, AddressComponent> collectAddresses(String query) {
		Map<String, AddressComponent> resultMap = new HashMap<>();
		WeatherDataManager dataManager = WeatherSdk.getInstance().getDataManager();
		// A null or empty query yields an empty map without consulting any store.
		if (query == null || query.isEmpty()) {
			return resultMap;
		}

		SearchAddress dbSearchResult = dataManager.findSearchAddress(AppUtils.normalize(query));
		if (dbSearchResult != null && dbSearchResult.getResults() != null) {
			//Cities from search address table
			for (int i = 0; i < dbSearchResult.getResults().size(); i++) {

				String key = dbSearchResult.getResults().get(i).getAddress_name();

				AddressComponent item = new AddressComponent();
				item.formatted_address = dbSearchResult.getResults().get(i).getAddress_name();
				item.insertLocation(dbSearchResult.getResults().get(i).getLatitude(),
						dbSearchResult.getResults().get(i).getLongitude());
				item.insertComponents(dbSearchResult.getResults().get(i).getCountry_name());

				// Rows with a null name are dropped, and a repeated name keeps its first row.
				if (key != null && !resultMap.containsKey(key)) {
					resultMap.put(dbSearchResult.getResults().get(i).getAddress_name(), item);
				}
			}

		}

		// City matches are added after the cached search rows, so for the same name the cached row
		// wins over famous and local cities.
		addCityMatches(query, resultMap);
		return resultMap;
	}

	private static void addCityMatches(String query, Map<String, AddressComponent> resultMap) {
		try {
			WeatherDataManager dataManager = WeatherSdk.getInstance().getDataManager();

			List<FamousCity> cities = dataManager.searchFamousCities(AppUtils.normalize(query));
			List<LocalCity> localCityList = dataManager.searchLocalCities(AppUtils.normalize(query));

			//Famous Cities
			if (cities != null) {
				// Famous cities go in before local cities, so a name found in both keeps the
				// famous city's coordinates and country.
				for (int i = 0; i < cities.size(); i++) {

					String key = cities.get(i).getAddress_name();

					AddressComponent item = new AddressComponent();
					item.formatted_address = cities.get(i).getAddress_name();
					item.insertLocation(cities.get(i).getLatitude(), cities.get(i).getLongitude());
					item.insertComponents(cities.get(i).getCountry_name());

					if (key != null && !resultMap.containsKey(key)) {
						resultMap.put(key, item);
					}
				}
			}

			//Local cities
			if (localCityList != null) {
				for (int i = 0; i < localCityList.size(); i++) {

					String key = localCityList.get(i).getAddress_name();

					AddressComponent item = new AddressComponent();
					item.formatted_address = localCityList.get(i).getAddress_name();
					item.insertLocation(localCityList.get(i).getLatitude(), localCityList.get(i).getLongitude());
					item.insertComponents(localCityList.get(i).getCountry_name());

					if (key != null && !resultMap.containsKey(key)) {
						resultMap.put(key, item);
					}
				}
			}

		} catch (Exception e) {
			// A failure in either search or while copying rows is only logged; entries added
			// before it stay in the map and are still returned.
			Logger.error(e);
		}
	}
}
