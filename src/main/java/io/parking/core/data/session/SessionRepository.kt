/*
 * Gives one method for each SessionService request. Each call starts its request at once and
 * returns new LiveData that stays LOADING until the answer posts SUCCESS or ERROR. Nothing is
 * cached, so calling a method twice sends two requests.
 */
package io.parking.core.data.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.asLiveData
import io.parking.core.data.into
import io.parking.core.data.session.SessionService.DeleteSavedQPResponse
import io.parking.core.data.session.SessionService.QPSavedSessionResponse
import io.parking.core.data.session.SessionService.QuickParkSessionBody
import io.parking.core.data.session.SessionService.ReceiptResponse
import io.parking.core.data.session.SessionService.StartSessionBody
import io.parking.core.data.session.SessionService.StopResponse
import io.parking.core.data.session.opensession.OpenSessionDetails

class SessionRepository(private val service: SessionService) {
  /**
   * As an operator, this lets a session be loaded with repository[id].
   */
  operator fun get(id: Long): LiveData<Resource<Session>> = service.session(id).asLiveData()

  /** The user's sessions, running and ended. */
  fun getSessions(): LiveData<Resource<List<Session>>> = service.sessions().asLiveData()

  fun start(body: StartSessionBody): LiveData<Resource<Session>> = service.start(body).asLiveData()

  /**
   * The answer carries a StopResponse that holds the session.
   */
  fun stopParking(id: Long): LiveData<Resource<StopResponse>> = service.stop(id).asLiveData()

  /** Mails the session's receipt to the user's address. */
  fun sendReceipts(id: Long): LiveData<Resource<ReceiptResponse>> =
    service.sendReceipts(id).asLiveData()

  fun getOpenSessionDetails(code: String): LiveData<Resource<OpenSessionDetails>> =
    service.openSession(code).asLiveData()

  /** Each read loads the saved quick-park sessions again. */
  val savedSessions: LiveData<Resource<List<QPSavedSessionResponse>>>
    get() = service.savedSessions().asLiveData()

  /**
   * Uses into with its own LOADING LiveData, the same start asLiveData gives, but typed to allow a
   * null Resource.
   */
  fun saveSession(body: QuickParkSessionBody): LiveData<Resource<QPSavedSessionResponse>?> =
    service.saveSession(body).into(MutableLiveData(Resource(Status.LOADING, null, null)))

  /**
   * quickParkId is the string id from a QPSavedSessionResponse.
   */
  fun deleteSession(quickParkId: String): LiveData<Resource<DeleteSavedQPResponse>> =
    service.deleteSavedSession(quickParkId).asLiveData()
}
