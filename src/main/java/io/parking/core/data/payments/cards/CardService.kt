/*
 * Retrofit declaration of the GET "cards" request, answered with a list of Card.
 */
package io.parking.core.data.payments.cards

import retrofit2.Call
import retrofit2.http.GET

interface CardService {
  @GET("cards")
  fun cards(): Call<List<Card>>
}
