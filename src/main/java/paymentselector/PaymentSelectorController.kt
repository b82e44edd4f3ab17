/*
 * Lists the user's cards whose type is among the accepted payment methods and lets the user pick
 * one. The selected card id and the accepted list travel in the controller's args: newInstance
 * writes them, and onViewCreated and the adapter read them back. Cards come from cardRepository as
 * LiveData, and each successful result replaces the adapter. A pick is written into the activity's
 * SharedEditWalletViewModel with awaitingSelection set. The controller then pops itself.
 */
package paymentselector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ToolbarListBinding
import app.wallet.editor.SharedEditWalletViewModel
import base.BaseController
import cardselector.CardPaymentSelectorItem
import io.parking.core.R
import io.parking.core.data.Status
import io.parking.core.data.payments.cards.CardRepository
import io.parking.core.ui.widgets.payment.PaymentSelector

/**
 * Lists the user's cards of the accepted types, the current one highlighted; a pick is handed to
 * the wallet editor through SharedEditWalletViewModel and the screen closes.
 */
class PaymentSelectorController(args: Bundle) : BaseController(args) {
  companion object {
    fun newInstance(selectedCardId: Long?, acceptedPaymentMethods: List<String>) =
      PaymentSelectorController(Bundle().apply {
        // No selection is stored as -1, because the Long put here cannot be null; -1 then matches
        // a card only if that card's id is -1.
        putLong("SELECTED_CARD_ID", selectedCardId ?: -1)
        putStringArrayList("ACCEPTED_PAYMENT_METHODS", ArrayList(acceptedPaymentMethods))
      })
  }

  /**
   * lateinit, so it must be assigned before onViewCreated runs; reading it earlier throws.
   */
  lateinit var cardRepository: CardRepository

  override val screenName = "payment_selector"

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View =
    ToolbarListBinding.inflate(inflater, container, false).root

  override fun onViewCreated(view: View) {
    val binding = ToolbarListBinding.bind(view)
    initToolbar(binding.toolbar)
    binding.toolbar.setTitle(R.string.select_payment_method)
    binding.recyclerView.layoutManager = LinearLayoutManager(view.context)
    val accepted = args.getStringArrayList("ACCEPTED_PAYMENT_METHODS").orEmpty()
    cardRepository.getAll().observe(this) { result ->
      when (result.status) {
        Status.SUCCESS -> binding.recyclerView.adapter =
          CardAdapter(result.data.orEmpty().filter { it.type in accepted }.map(::CardPaymentSelectorItem))
        Status.ERROR -> showError()
        Status.LOADING -> {}
      }
    }
  }

  private fun pick(item: PaymentSelectorItem) {
    // Both fields are set before the pop, so they are already in place when the previous
    // controller is shown again.
    ViewModelProvider(activity as FragmentActivity)[SharedEditWalletViewModel::class.java].apply {
      paymentItem = item
      awaitingSelection = true
    }
    router.popController(this)
  }

  private inner class CardAdapter(private val items: List<CardPaymentSelectorItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
      object : RecyclerView.ViewHolder(PaymentSelector(parent.context, null).apply {
        setPadding(48, 48, 48, 48)
      }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val item = items[position]
      (holder.itemView as PaymentSelector).apply {
        paymentItem = item
        val current = item.card.id == args.getLong("SELECTED_CARD_ID")
        // Colour 0 is transparent, which clears any highlight a reused row may carry from another
        // card.
        setBackgroundColor(if (current) ContextCompat.getColor(context, R.color.selected_payment) else 0)
        setOnClickListener { pick(item) }
      }
    }
  }
}
