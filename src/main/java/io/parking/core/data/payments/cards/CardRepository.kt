/*
 * Each getAll() sends a new cards request and returns LiveData that starts as LOADING.
 */
package io.parking.core.data.payments.cards

import androidx.lifecycle.LiveData
import io.parking.core.data.Resource
import io.parking.core.data.asLiveData

class CardRepository(private val service: CardService) {
  fun getAll(): LiveData<Resource<List<Card>>> = service.cards().asLiveData()
}
