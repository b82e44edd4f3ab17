package util

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Whether location services are on in the device settings. */
fun Context.isLocationEnabled(): Boolean =
  LocationManagerCompat.isLocationEnabled(getSystemService(Context.LOCATION_SERVICE) as LocationManager)

/** Keeps [disposable], when there is one, until the container is cleared. */
operator fun CompositeDisposable.plusAssign(disposable: Disposable?) {
  disposable?.let { add(it) }
}
