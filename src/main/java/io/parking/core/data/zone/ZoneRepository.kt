/*
 * Wraps each zone endpoint call as observable LiveData of Resource and chooses which search
 * parameters get sent.
 */
package io.parking.core.data.zone

import androidx.lifecycle.LiveData
import io.parking.core.data.Resource
import io.parking.core.data.asLiveData

class ZoneRepository(private val service: ZoneService) {
  /**
   * Sends the point and radius with no text, so the search is by location only.
   */
  fun search(lat: Double, lng: Double, radius: Int): LiveData<Resource<List<Zone>>> =
    service.search(lat, lng, radius, null).asLiveData()

  /**
   * Sends only the text, leaving the coordinates and radius null.
   */
  fun search(text: String): LiveData<Resource<List<Zone>>> =
    service.search(null, null, null, text).asLiveData()

  fun getZone(id: Long): LiveData<Resource<Zone>> = service.zone(id).asLiveData()

  fun getZoneByUuid(uuid: String): LiveData<Resource<Zone>> = service.zoneByUuid(uuid).asLiveData()
}
