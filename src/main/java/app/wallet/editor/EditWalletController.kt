/*
 * Shows one wallet for editing and saves a changed payment method and recharge amount. The wallet
 * id travels in the arguments Bundle. onViewCreated observes the wallet, binds it through
 * showWallet, and wires the save button to updateWallet followed by a forced reload of the wallet
 * list. The payment item comes from the activity-scoped SharedEditWalletViewModel when a selection
 * is pending, and otherwise from the last used card. The chosen charge option lives in
 * EditWalletViewModel.selectedChargeOptions, which bindWalletDetails sets before the save button
 * reads it.
 */
package app.wallet.editor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import io.parking.core.databinding.ViewEditWalletBinding
import cardselector.CardPaymentSelectorItem
import dialogs.ErrorDialogs
import labels.LabelLength
import pickers.reloadAmountPickerSheet
import io.parking.core.R
import io.parking.core.data.Status
import io.parking.core.data.wallet.Wallet
import io.parking.core.data.wallet.allAcceptedOfferPaymentTypes
import io.parking.core.data.wallet.paymentSelectorItem
import javax.inject.Inject
import tracking.ScreenTracker
import viewbinding.viewBinding
import base.BaseController
import navigation.MainNavigationEventHandler
import currency.CurrencyUtils

class EditWalletController(args: Bundle) : BaseController(args) {
  companion object {
    /**
     * Builds the controller with the wallet id under the "WALLET_ID" key, which onViewCreated,
     * showWallet and the save handler all read back from args.
     */
    fun newInstance(walletId: Long): EditWalletController {
      return EditWalletController(
        Bundle().apply {
          putLong("WALLET_ID", walletId)
        })
    }
  }

  private val editWalletBinding by viewBinding(ViewEditWalletBinding::bind)

  @Inject
  lateinit var viewModel: EditWalletViewModel

  @Inject
  lateinit var navHandler: MainNavigationEventHandler

  override val screenName = "edit_wallet"

  /**
   * Assigned in onViewCreated before the wallet is observed, so bindPaymentItem can read it; being
   * scoped to the activity, it outlives this controller.
   */
  private lateinit var sharedEditWalletViewModel: SharedEditWalletViewModel

  override fun onViewCreated(view: View) {
    super.onViewCreated(view)
    initToolbar(editWalletBinding.toolbar)
    editWalletBinding.title.text = view.resources.getString(R.string.edit_wallet)
    // All setup runs only with an attached activity; the return at the end of this block skips the
    // throw below, which fires when activity is null.
    activity?.let {
      sharedEditWalletViewModel =
        ViewModelProvider(it as FragmentActivity).get(SharedEditWalletViewModel::class.java)
      val walletResult =
        viewModel.getWallet(args.getLong("WALLET_ID"))
      walletResult.observe(this, Observer { result ->
        when (result.status) {
          Status.SUCCESS -> {
            editWalletBinding.loadingButton.setLoading(false)
            result.data?.let {
              showWallet(editWalletBinding, it)
            }
          }
          // An error that still carries cached wallet data is shown like a success; only an error
          // without data shows the error dialog and the empty state.
          Status.ERROR -> {
            editWalletBinding.loadingButton.setLoading(false)
            result.data?.let {
              showWallet(editWalletBinding, it)
            } ?: run {
              showError()
              showEmpty()
            }
          }
          Status.LOADING -> {
            editWalletBinding.loadingButton.setLoading(true)
          }
          else -> {
            // nothing
          }
        }
      })
      // Saving requires a payment item on paymentMethodView; without one, an error dialog with the
      // selection-required message is pushed and no update is sent.
      editWalletBinding.loadingButton.button?.setOnClickListener {
        val paymentItem = editWalletBinding.paymentMethodView.paymentItem
        if (paymentItem == null) {
          val errorMessage = resources?.getString(R.string.payment_selection_required) ?: ""
          pushController(
            ErrorDialogs.create(errorMessage)
          )
          return@setOnClickListener
        }
        paymentItem.apply {
          // The flag tells the repository whether a charge option was matched or picked; with no
          // match, selectedChargeOptions is null, so false and a null amount are sent.
          val updateWalletResult =
            viewModel.updateWallet(
              args.getLong("WALLET_ID"), this,
              viewModel.selectedChargeOptions != null, viewModel.selectedChargeOptions?.value
            )
          updateWalletResult.observe(this@EditWalletController, Observer {
            when (it.status) {
              Status.SUCCESS -> {
                // After a successful update the wallet list is reloaded; the spinner stops whether
                // that reload succeeds or fails, and only a failed reload shows the error.
                viewModel.walletRepository.getWallets(true)
                  .observe(this@EditWalletController, Observer { result ->
                    when (result.status) {
                      Status.SUCCESS -> editWalletBinding.loadingButton.setLoading(false)
                      Status.ERROR -> {
                        editWalletBinding.loadingButton.setLoading(false)
                        showError()
                      }
                      else -> {
                        //no op
                      }
                    }
                  })
              }
              Status.ERROR -> {
                showError()
                editWalletBinding.loadingButton.setLoading(false)
              }
              Status.LOADING -> {
                editWalletBinding.loadingButton.setLoading(true)
              }
              else -> {
                // no op
              }
            }
          })
        }
      }
      return
    }
    throw Exception("Invalid Activity")
  }

  /**
   * Called for each wallet emission that carries data; the order matters because bindPaymentItem
   * may overwrite the payment item that bindWalletDetails has just set.
   */
  private fun showWallet(binding: ViewEditWalletBinding, wallet: Wallet) {
    bindWalletDetails(binding, wallet)
    bindPaymentItem(binding, wallet)
    setupToolbar(wallet)

    // Removes this controller's observers from the LiveData returned by a fresh getWallet call for
    // the same id.
    viewModel.getWallet(args.getLong("WALLET_ID"))
      .removeObservers(this)
  }

  private fun bindPaymentItem(binding: ViewEditWalletBinding, wallet: Wallet) {
    // A pending selection from the shared view model wins; otherwise preselect the last used card
    val sharedPaymentItem = sharedEditWalletViewModel.paymentItem
    // Clearing the flag makes a pending selection apply once; a later bind falls back to the last
    // used card lookup.
    if (sharedPaymentItem != null && sharedEditWalletViewModel.awaitingSelection) {
      sharedEditWalletViewModel.awaitingSelection = false
      binding.paymentMethodView.paymentItem = sharedPaymentItem
      binding.cardHeader.paymentIcon.setImageDrawable(sharedPaymentItem.icon(activity as Context))
      binding.cardHeader.paymentLabel.text = sharedPaymentItem.label(LabelLength.SHORT, activity as Context)
    } else {
      // The last used card is applied only if its type is among the offer's payment methods; if
      // none matches, the item set by bindWalletDetails stays.
      viewModel.getCards().observe(this, Observer {
        if (it.status == Status.SUCCESS) {
          it.data?.filter { card -> wallet.offer.paymentMethods.contains(card.type) }
            ?.filter { card -> card.id == viewModel.lastUsedCardId }
            ?.firstOrNull()?.let { card ->
              binding.paymentMethodView.paymentItem = CardPaymentSelectorItem(card)
            }
        }
      })
    }

    // Opens the payment selector with the wallet's current item and every accepted offer payment
    // type, passing this controller and its router.
    binding.paymentMethodView.setOnClickListener {
      navHandler.openPaymentSelector(
        this.router, this,
        true, paymentSelectorItem = wallet.paymentSelectorItem,
        walletAcceptedPaymentMethods = wallet.allAcceptedOfferPaymentTypes
      )
    }
  }

  /**
   * Adds the delete action, which opens the wallet offer screen with the wallet id and offer
   * currency; other items go to the base options handler.
   */
  private fun setupToolbar(wallet: Wallet) {
    toolbar?.apply {
      this.inflateMenu(R.menu.edit_wallet_menu)
      val deleteIcon = this.menu.findItem(R.id.action_delete).icon
      deleteIcon?.setTint(
        ContextCompat.getColor(activity as Context, R.color.color_grey_3)
      )
      this.setOnMenuItemClickListener { item ->
        return@setOnMenuItemClickListener when (item.itemId) {
          R.id.action_delete -> {
            navHandler.openWalletOffer(
              this@EditWalletController.router,
              wallet.id,
              wallet.offer.currency
            )
            true
          }
          else -> {
            super.onOptionsItemSelected(item)
          }
        }
      }
    }
  }

  /**
   * Fills the card header, the payment view and the amount selector from the wallet, and sets the
   * initial selectedChargeOptions used on save.
   */
  private fun bindWalletDetails(
    binding: ViewEditWalletBinding,
    wallet: Wallet
  ) {
    val paymentSelectorItem = wallet.paymentSelectorItem

    binding.cardHeader.walletName.text = wallet.offer.name
    binding.cardHeader.balance.text = CurrencyUtils.formatAmount(
      wallet.balance,
      wallet.offer.currency,
      binding.root.context
    )
    binding.cardHeader.cardBackground.isVisible = true

    // Offer names starting with "greenp", in any letter case, get the green header background.
    if (wallet.offer.name.startsWith("greenp", true)) {
      binding.cardHeader.cardBackground.setImageResource(R.drawable.wallet_top_bg_green)
    } else {
      binding.cardHeader.cardBackground.setImageResource(R.drawable.wallet_top_bg)
    }
    binding.cardHeader.paymentIcon.setImageDrawable(
      paymentSelectorItem?.icon(
        activity as Context
      )
    )
    binding.cardHeader.paymentLabel.text =
      paymentSelectorItem?.label(LabelLength.SHORT, activity as Context)
    binding.paymentMethodView.paymentItem = paymentSelectorItem

    // Matches by value: with options valued 10, 20 and 50 and a recharge amount of 20, the second
    // option is selected and its fee shown; with 25, nothing matches and the raw recharge amount
    // is shown.
    viewModel.selectedChargeOptions = wallet.offer.chargeOptions.firstOrNull {
      it.value == wallet.rechargeAmount
    }
    binding.amountSelector.feeText.text = CurrencyUtils.formatAmount(
      viewModel.selectedChargeOptions?.fee ?: wallet.rechargeAmount,
      wallet.offer.currency,
      binding.root.context
    )

    binding.amountSelector.root.setOnClickListener {
      // The picked position indexes into wallet.offer.chargeOptions, and the pick updates both the
      // fee text and selectedChargeOptions, which the save button sends.
      val amountPickerSheet = reloadAmountPickerSheet(it.context, { itemPosition ->
        val updatedChargeAmount = wallet.offer.chargeOptions[itemPosition]
        binding.amountSelector.feeText.text = CurrencyUtils.formatAmount(
          updatedChargeAmount.fee,
          wallet.offer.currency,
          it.context
        )
        viewModel.selectedChargeOptions = updatedChargeAmount
      }) {
        // The sheet lists offerChargeOptions and preselects the first one whose fee equals the
        // selected option's fee; indexOfFirst yields -1 when none matches.
        val models = wallet.offer.offerChargeOptions
        setOptions(models)
        setSelectedIndex(models.indexOfFirst { it.fee == viewModel.selectedChargeOptions?.fee })
      }
      amountPickerSheet.show()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
    return inflater.inflate(R.layout.view_edit_wallet, container, false)
  }

  /**
   * Screen tracking runs when the view is destroyed, after the base teardown.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    ScreenTracker.track(this)
  }

}
