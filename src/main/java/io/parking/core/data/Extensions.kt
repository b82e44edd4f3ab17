/*
 * Holds LiveData helpers and the bridge from Retrofit calls to LiveData. into enqueues a call and
 * later posts SUCCESS with the body, or ERROR with a message, to the LiveData it is given.
 * asLiveData hands into a new LiveData that starts as LOADING. A zone can also be turned into a
 * GeoJSON map feature.
 */
package io.parking.core.data

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import io.parking.core.data.zone.Zone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Observes with [observer] after dropping its earlier registration, so it is registered once. */
fun <T> LiveData<T>.reObserve(owner: LifecycleOwner, observer: Observer<in T>) {
  // LiveData rejects one observer under two owners and ignores a repeat under the same owner, so
  // removing the observer first lets it move to a new owner.
  removeObserver(observer)
  observe(owner, observer)
}

val <T> LiveData<T>.distinct: LiveData<T>
  get() = distinctUntilChanged()

/** The zone as a GeoJSON Feature at its location, with [iconName] as its "icon" property. */
fun Zone.toGeoJsonItem(iconName: String): String {
  val properties = JsonObject().apply {
    addProperty("id", id)
    addProperty("uuid", uuid)
    addProperty("name", name)
    addProperty("number", number)
    addProperty("icon", iconName)
  }
  // GeoJSON points take longitude before latitude.
  return Feature.fromGeometry(Point.fromLngLat(location.lng, location.lat), properties).toJson()
}

internal fun <T> loading() = MutableLiveData<Resource<T>>(Resource(Status.LOADING, null, null))

internal fun <T> Call<T>.asLiveData(onSuccess: (T?) -> Unit = {}): LiveData<Resource<T>> =
  into(loading(), onSuccess)

/** Starts the call; [live] holds LOADING until the answer posts SUCCESS or ERROR. */
internal fun <T, L : MutableLiveData<in Resource<T>>> Call<T>.into(
  live: L,
  onSuccess: (T?) -> Unit = {}
): L {
  enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
      if (response.isSuccessful) {
        // onSuccess runs before the post, so any cache it fills is set before observers see
        // SUCCESS. A successful empty body gives SUCCESS with null data.
        onSuccess(response.body())
        live.postValue(Resource(Status.SUCCESS, response.body(), null))
      } else {
        // The message comes from the "message" field of the error body's JSON. A missing body,
        // non-JSON text or a missing field falls back to the HTTP reason phrase. For example, a
        // 404 with {"message":"Unknown zone"} gives ERROR, "Unknown zone" and code 404.
        val message = runCatching {
          JsonParser.parseString(response.errorBody()?.string()).asJsonObject["message"].asString
        }.getOrNull() ?: response.message()
        live.postValue(Resource(Status.ERROR, null, message, Resource.Error(response.code())))
      }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
      live.postValue(Resource(Status.ERROR, null, t.message))
    }
  })
  return live
}
