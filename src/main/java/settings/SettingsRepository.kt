package settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.asLiveData
import io.parking.core.data.zones.details.ZoneDetails

class SettingsRepository(private val service: SettingsService) {
  private var loaded: ZoneDetails? = null

  /** The last loaded zone details, or empty ones before the first load. */
  val zoneDetails: ZoneDetails
    get() = loaded ?: ZoneDetails()

  /** Without [refresh], zone details loaded before are given again without a request. */
  fun loadZoneDetails(refresh: Boolean): LiveData<Resource<ZoneDetails>> {
    val cached = loaded
    if (!refresh && cached != null) return MutableLiveData(Resource(Status.SUCCESS, cached, null))
    return service.zoneDetails().asLiveData { loaded = it }
  }
}
