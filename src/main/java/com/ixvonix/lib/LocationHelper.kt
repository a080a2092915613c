/*
 * Tracks the device location for registered listeners and turns each fix into two callbacks:
 * coordinates first, then an administrative area name. The first registered listener starts
 * platform updates and removing the last one stops them, while retrieveLastKnownLocation seeds a
 * cached fix before starting updates. Every fix goes through updateLocation, which stores latitude
 * and longitude in LauncherPrefs, notifies listeners, then reverse-geocodes on an IO thread. The
 * area name, or a no-location string when geocoding finds nothing or fails, reaches listeners on
 * the main thread.
 */
package com.ixvonix.lib

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.android.launcher3.LauncherApplication
import com.test.launcher.vn.R
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

object LocationHelper {

	private val LOG_TAG = "zg"

	/**
	 * Resolved from the application instance the first time this object is touched, so that
	 * instance must already exist.
	 */
	private val mLocationManager: LocationManager =
		LauncherApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager

	/**
	 * Both the minimum time between platform updates and the age the stored update time must reach
	 * before retrieveLastKnownLocation acts: 20 minutes, or 1,200,000 ms.
	 */
	private val UPDATE_LOCATION_TIME_INTERVAL = TimeUnit.MINUTES.toMillis(20)
	private val UPDATE_LOCATION_DISTANCE_INTERVAL = 500f
	/**
	 * True while mLocationListener is registered with the platform, so requestLocationUpdates
	 * never registers twice; only the last unregister resets it.
	 */
	private var mRequestingUpdates = false
	private var mLastUpdateTime = 0

	private val mLocationListenerList: MutableList<LocationUpdateListener> = mutableListOf()

	/**
	 * One platform callback shared by all listeners; only location changes do work, and provider
	 * and status events are just logged.
	 */
	private val mLocationListener = object : LocationListener {
		override fun onLocationChanged(location: Location) {
			Logger3.logVerbose(LOG_TAG, "onLocationChanged, location: " + location)
			updateLocation(location)
		}

		override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
			Logger3.logVerbose(LOG_TAG, "onStatusChanged, status: " + status)
		}

		override fun onProviderEnabled(provider: String) {
			Logger3.logVerbose(LOG_TAG, "onProviderEnabled, provider: " + provider)
		}

		override fun onProviderDisabled(provider: String) {
			Logger3.logVerbose(LOG_TAG, "onProviderDisabled, provider: " + provider)
		}

	}

	/**
	 * Duplicates are ignored, and only the change from zero to one listener starts updates;
	 * requestLocationUpdates may still decline for lack of network or provider.
	 */
	fun registerLocationListener(listener: LocationUpdateListener) {
		if (!mLocationListenerList.contains(listener)) {
			mLocationListenerList.add(listener)
			if (mLocationListenerList.size == 1) {
				// start updating the location
				requestLocationUpdates()
			}
		}
	}

	/**
	 * Removing an absent listener is harmless; once the list is empty the platform callback is
	 * removed and no further fixes arrive.
	 */
	fun unregisterLocationListener(listener: LocationUpdateListener) {
		mLocationListenerList.remove(listener)
		if (mLocationListenerList.isEmpty()) {
			mLocationManager.removeUpdates(mLocationListener)
			mRequestingUpdates = false
		}
	}

	private fun notifyLocationUpdated() {
		for (locationListener in mLocationListenerList) {
			locationListener.onLocationUpdated()
		}
	}

	private fun notifyAdminLocationUpdated(adminLocation: String) {
		for (locationListener in mLocationListenerList) {
			locationListener.onAdminLocationChanged(adminLocation)
		}
	}

	/**
	 * Registers only when someone listens, a network is available and no registration is active; a
	 * disabled provider or missing permission leaves mRequestingUpdates false, so a later call can
	 * retry.
	 */
	fun requestLocationUpdates() {
		if (mLocationListenerList.isEmpty()) {
			// no one listening for the updates
			return
		}

		val application: LauncherApplication = LauncherApplication.getInstance()
		if (!NetworkHelper.isNetworkAvailable(application)) {
			// no network connection. Don't bother
			return
		}

		if (mRequestingUpdates) {
			return
		}

		val locationProvider = getLocationProvider()
		Logger3.logVerbose(LOG_TAG, "locationProvider: " + locationProvider)
		if (locationProvider != null) {
			try {
				mLocationManager.requestLocationUpdates(
					locationProvider,
					UPDATE_LOCATION_TIME_INTERVAL,
					UPDATE_LOCATION_DISTANCE_INTERVAL,
					mLocationListener
				)
				mRequestingUpdates = true
			} catch (e: SecurityException) {
				Logger3.logDebugError(LOG_TAG, "No permission to request location.", e)
			}
		}
	}

	/**
	 * Pushes the provider's cached fix through updateLocation before live updates start, so
	 * listeners get coordinates without waiting for a callback; a null fix or permission error
	 * skips that but still calls requestLocationUpdates.
	 */
	fun retrieveLastKnownLocation() {
		if (System.currentTimeMillis() - mLastUpdateTime < UPDATE_LOCATION_TIME_INTERVAL) {
			// no need to update last known location
			return
		}

		val application: LauncherApplication = LauncherApplication.getInstance()
		if (!NetworkHelper.isNetworkAvailable(application)) {
			// no network connection. Don't bother
			return
		}

		val locationProvider = getLocationProvider()
		Logger3.logVerbose(LOG_TAG, "locationProvider: " + locationProvider)
		if (locationProvider != null) {
			var lastKnownLocation: Location? = null
			try {
				lastKnownLocation = mLocationManager.getLastKnownLocation(locationProvider)
				Logger3.logVerbose(LOG_TAG, "getLastKnownLocation, location: " + lastKnownLocation)
			} catch (e: SecurityException) {
				Logger3.logDebugError(LOG_TAG, "No permission to request location.", e)
			}

			updateLocation(lastKnownLocation)
			requestLocationUpdates()
		}
	}

	/**
	 * Prefers the network provider over GPS and returns null when neither is enabled, which both
	 * callers treat as nothing to do.
	 */
	fun getLocationProvider(): String? {
		if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER
		} else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER
		}
		return null
	}

	/**
	 * Coordinates are saved before listeners are notified, so onLocationUpdated can read them from
	 * LauncherPrefs. The admin area arrives later and separately, through onAdminLocationChanged.
	 */
	private fun updateLocation(location: Location?) {
		if (location != null) {
			LauncherPrefs.getInstance().setLastLocationLatitude(location.getLatitude().toString())
			LauncherPrefs.getInstance().setLastLocationLongitude(location.getLongitude().toString())
			notifyLocationUpdated()
			parseCurrentCity(location)
		}
	}

	/**
	 * The lookup runs on an IO thread and its result is observed on the main thread, so listener
	 * callbacks for the area always run there.
	 */
	private fun parseCurrentCity(location: Location) {
		val application: LauncherApplication = LauncherApplication.getInstance()
		val noAdminLocation = application.getString(R.string.weather_clock_widget_no_location)

		Single.fromCallable<String>(
			CurrentCityCallable(
				location,
				noAdminLocation
			)
		).subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				LocationUpdateAction,
				ParseFailureAction(noAdminLocation)
			)

	}

	/**
	 * onLocationUpdated fires first, with coordinates already saved; onAdminLocationChanged
	 * follows asynchronously, once per fix.
	 */
	interface LocationUpdateListener {
		fun onLocationUpdated();
		fun onAdminLocationChanged(adminLocation: String)
	}

	class CurrentCityCallable(
		private val location: Location,
		private val noAdminLocation: String
	) : Callable<String> {
		override fun call(): String {
			var adminArea = getAdminArea()
			return adminArea
		}

		/**
		 * Requests at most one address and returns its adminArea; a null or empty result gives the
		 * no-location string, and a thrown I/O error goes to ParseFailureAction.
		 */
		fun getAdminArea(): String {
			val application: LauncherApplication = LauncherApplication.getInstance()
			val gcd = Geocoder(application, Locale.getDefault())
			val addresses = gcd.getFromLocation(location.latitude, location.longitude, 1)
			if (addresses != null && !addresses.isEmpty()) {
				val address = addresses[0]
				Logger3.logVerbose(
					LOG_TAG, "address countryName: " + address.countryName
							+ ", featureName: " + address.featureName
							+ ", adminArea: " + address.adminArea
							+ ", subAdminArea: " + address.subAdminArea
							+ ", subLocality: " + address.subLocality
				)

				return address.adminArea
			}

			return noAdminLocation
		}
	}

	/**
	 * Listeners still receive the no-location string on failure, so every fix ends in an
	 * onAdminLocationChanged call.
	 */
	private class ParseFailureAction(private val noAdminLocation: String) : Action1<Throwable> {
		override fun call(t: Throwable?) {
			Logger3.logVerboseError(LOG_TAG, "Fail to parse current city", t)

			notifyAdminLocationUpdated(noAdminLocation)
		}
	}

	private object LocationUpdateAction : Action1<String> {
		override fun call(t: String) {
			notifyAdminLocationUpdated(t)
		}
	}
}
