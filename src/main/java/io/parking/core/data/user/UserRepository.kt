/*
 * Wraps UserService. Each call starts its request at once and returns new LiveData that starts as
 * LOADING. update answers with the fields the server changed.
 */
package io.parking.core.data.user

import androidx.lifecycle.LiveData
import io.parking.core.data.Resource
import io.parking.core.data.asLiveData
import io.parking.core.data.user.UserService.UserUpdates

class UserRepository(private val service: UserService) {
  fun load(): LiveData<Resource<User>> = service.user().asLiveData()

  fun getGatedToken(): LiveData<Resource<User.GatedToken>> = service.gatedToken().asLiveData()

  fun update(updates: UserUpdates): LiveData<Resource<UserUpdates>> =
    service.update(updates).asLiveData()
}
