package io.parking.core.data.wallet

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface WalletService {
  /** The payment a wallet reloads with: a type, and the card for "card". */
  data class PaymentRequest(val paymentType: String, val cardId: Long? = null)

  /** A null [rechargeAmount] keeps the wallet's amount. */
  data class WalletUpdate(val payment: PaymentRequest, val rechargeAmount: Float?)

  @GET("wallets")
  fun wallets(): Call<List<Wallet>>

  @GET("offers")
  fun offers(): Call<List<Offer>>

  @GET("wallets/{id}")
  fun wallet(@Path("id") id: Long): Call<Wallet>

  @PUT("wallets/{id}")
  fun update(@Path("id") id: Long, @Body update: WalletUpdate): Call<Wallet>

  @DELETE("wallets/{id}")
  fun delete(@Path("id") id: Long): Call<Unit>
}
