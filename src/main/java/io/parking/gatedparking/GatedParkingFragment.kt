/*
 * Runs the gated-parking screen. On view creation it asks the view model for zone details, then
 * reacts to two LiveData streams. The zone-details resource sets up the payment-pending QR
 * download and, based on the zone's payment type, starts a card or campaign fetch. The combined
 * GatedParkingState drives the payment handlers, session dialogs, user token text and QR button
 * styling. The activity-scoped shared view models are resolved in onCreate, after injection and
 * before onViewCreated runs. The auto-reload switch stays hidden behind a progress bar from the
 * moment it is clicked until handleSessions processes the state's view event.
 */
package io.parking.gatedparking

import base.BaseFragment

import di.BaseActivity

import dialog.QrCodeDialogBuilder

import extensions.generateQrCode
import extensions.throttledClicks

import gatedpayment.GatedCardsHandler
import gatedpayment.GatedWalletsHandler
import gatedpayment.PaymentType

import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.pay.Pay
import com.google.android.gms.pay.PayClient
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.reObserve
import io.parking.core.data.session.Session
import io.parking.core.databinding.ViewGatedParkingBinding

import javax.inject.Inject

import navigation.MainNavigationEventHandler

import payment.PaymentSharedViewModel
import payment.PurchaseWalletSharedViewModel

import state.GatedParkingState

import viewbinding.viewBinding

import purchasewallet.PurchaseWalletViewModel

import io.parking.core.data.zones.details.ZoneDetails

/**
 * The arguments bundle goes to BaseFragment, and its two boolean keys are read later by the same
 * string literals that newInstance writes.
 */
class GatedParkingFragment(args: Bundle) : BaseFragment(args) {

  companion object Factory {
    /**
     * The keys written here must match the literals read in onViewCreated and gatedDataObserver.
     * For example, isGatedParkingClicked=false means a Wallet zone never calls
     * fetchCanGateAccountsForZone.
     */
    fun newInstance(isGatedSessionActive: Boolean, isGatedParkingClicked: Boolean) =
      GatedParkingFragment(Bundle().apply {
        putBoolean("IS_GATED_SESSION_ACTIVE", isGatedSessionActive)
        putBoolean("ENABLE_GATED_PARKING_CLICKED", isGatedParkingClicked)
      })
  }

  @Inject
  lateinit var navHandler: MainNavigationEventHandler

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory

  @Inject
  lateinit var viewModel: GatedParkingViewModel

  @Inject
  lateinit var purchaseWalletViewModel: PurchaseWalletViewModel

  lateinit var paymentSharedViewModel: PaymentSharedViewModel

  lateinit var purchaseWalletSharedViewModel: PurchaseWalletSharedViewModel

  /**
   * Assigned in onViewCreated only when an activity is attached, otherwise it stays null.
   */
  private var payClient: PayClient? = null

  val binding by viewBinding(ViewGatedParkingBinding::bind)
  /**
   * Held as a field so the same observer instance is passed to reObserve each time the view is
   * created.
   */
  val stateObserver = Observer<GatedParkingState> { onStateChanged(it) }
  override val screenName = "gated_parking"

  override fun onViewCreated(view: View) {
    super.onViewCreated(view)

    setupToolbar(binding.toolbar, true)

    binding.titleText.text = resources?.getString(R.string.gated_parking)
    // Turned off again at the end of setupViews, but onStateChanged turns it back on for every
    // state emission.
    setProgressVisible(true)

    // Zone details are requested before the observers attach, and their result arrives through
    // gatedData.
    viewModel.setGatedParkingClicked(true)
    viewModel.getZoneDetails()
    viewModel.setSessionActiveState(args.getBoolean("IS_GATED_SESSION_ACTIVE", false))

    viewModel
      .gatedParkingState()
      .reObserve(this, stateObserver)

    viewModel
      .gatedData
      .reObserve(this, gatedDataObserver)

    activity?.let {
      payClient = Pay.getClient(it)
    }
    setupViews()
  }

  override fun onDestroy() {
    super.onDestroy()
    releaseResources()
  }

  /**
   * Injection has to come first because viewModelFactory is a lateinit injected field, and reading
   * it earlier throws UninitializedPropertyAccessException.
   */
  override fun onCreate() {
    super.onCreate()
    BaseActivity.inject(this)
    // Both shared view models are scoped to the hosting activity
    paymentSharedViewModel = activity?.let {
      ViewModelProvider(it as FragmentActivity, viewModelFactory).get(PaymentSharedViewModel::class.java)
    } ?: throw Exception("Invalid Activity")
    purchaseWalletSharedViewModel = activity?.let {
      ViewModelProvider(it as FragmentActivity, viewModelFactory).get(PurchaseWalletSharedViewModel::class.java)
    } ?: throw Exception("Invalid Activity")
  }

  fun setupViews() {
    with(binding) {
      autoReloadSwitch.setOnClickListener(::onAutoReloadClicked)
      subTitleText.text = resources?.getString(R.string.gated_set_amount, getString(R.string.information_text_payment_auth))
      // With no selected payment item, the screen shows the login prompt and disabled QR buttons.
      // Otherwise it shows the enable-scan text and requests enabled buttons, which
      // updateQrCodeButtons still gates on login state.
      if (paymentSelector.paymentItem == null) {
        resources?.let { informationText.text = it.getString(R.string.login_for_qrcode_status) }
        updateQrCodeButtons(false)
      } else {
        resources?.let {
          informationText.text = it.getString(R.string.enable_gated_scan, getString(R.string.information_text_payment_auth))
        }
        updateQrCodeButtons(true)
      }
      infoButton.setOnClickListener(::onInfoClicked)

      setProgressVisible(false)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup) =
    inflater.inflate(R.layout.view_gated_parking, container, false)

  /**
   * No item ids are matched, so every menu click falls through to the base options handler.
   */
  private fun onMenuItemSelected(item: MenuItem) = when (item.itemId) {
    else -> super.onOptionsItemSelected(item)
  }

  override fun onToolbarCreated(toolbar: MaterialToolbar) {
    super.onToolbarCreated(toolbar)
    toolbar.setOnMenuItemClickListener(::onMenuItemSelected)
  }

  /**
   * Only SUCCESS emissions are acted on, and loading or error results are ignored. The zone
   * details are stored in the view model before either fetch is started below.
   */
  private val gatedDataObserver = Observer<Resource<ZoneDetails>> {
    if (it.status == Status.SUCCESS) {
      val zone = it.data?.enclosedZoneList()
      // Missing zone data counts as not pending, which hides the download button, and passes a
      // null payment URL.
      setupDownloadQr(zone?.isPaymentPending() ?: false, zone?.paymentUrl())
      val paymentType = PaymentType.fromValue(zone?.paymentType())


      it.data?.let {
        viewModel.setZoneDetails(it)
      }

      // Any payment type other than Wallet or Card does nothing.
      when (paymentType) {
        PaymentType.Wallet -> {
          // Accounts are fetched only when the current state has no campaigns and the fragment was
          // opened with the clicked flag. Campaigns are fetched in every Wallet case.
          val hasCampaigns = viewModel.currentState.value?.hasCampaigns() ?: false
          if (!hasCampaigns) {
            if (args.getBoolean("ENABLE_GATED_PARKING_CLICKED", false)) {
              GatedWalletsHandler.fetchCanGateAccountsForZone(this@GatedParkingFragment)
            }
          }
          viewModel.fetchCampaignsForZone()
        }
        PaymentType.Card -> {
          viewModel.fetchCardsForZone()
        }
        else -> {
        }
      }
    }
  }

  /**
   * Example: with no active session and a logged-in user, the switch is unchecked, the link flow
   * is false and the payment-method dialog shows the token. With a logged-out user, the switch is
   * checked, the link flow is true and the welcome dialog is shown.
   */
  private fun handleSessions(sessions: List<Session>) {
    // An active gated session is a "qrgated" session without an end time
    if (sessions.none { it.entryexittype == "qrgated" && it.endTime == null }) {
      // A missing state counts as logged out, so the switch ends up checked.
      binding.autoReloadSwitch.isChecked = !(viewModel.currentState.value?.isLoggedIn() ?: false)
      viewModel.setIsGatedFlowFromLink(!(viewModel.currentState.value?.isLoggedIn() ?: false))
      if (viewModel.currentState.value?.isLoggedIn() == true) {
        val userToken = viewModel.getUserToken()
        showDialog(
          resources?.getString(R.string.payment_method),
          resources?.getString(R.string.payment_method_message, userToken)
        )
      } else {
        showDialog(
          resources?.getString(R.string.welcome_to_gated_parking),
          resources?.getString(R.string.gated_autorenew, resources?.getString(R.string.gated_parking))
        )
      }
      setAutoReloadLoading(false)
    } else {
      if (viewModel.currentState.value?.isLoggedIn() == true) {
        showDialog(
          resources?.getString(R.string.gated_session_active),
          resources?.getString(R.string.message_gate_session_active)
        )
      } else {
        viewModel.setIsGatedFlowFromLink(true)
      }
      binding.autoReloadSwitch.isChecked = true
      setAutoReloadLoading(false)
    }
  }

  /**
   * The switch and its progress bar are never visible together, so the switch cannot be tapped
   * again while enableAutoRenew is pending.
   */
  private fun setAutoReloadLoading(isLoading: Boolean) {
    binding.autoReloadSwitch.visibility = if (isLoading) View.GONE else View.VISIBLE
    binding.autoReloadProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
  }

  private fun onAutoReloadClicked(view: View) {
    setAutoReloadLoading(true)
    viewModel.enableAutoRenew()
  }

  private fun onInfoClicked(v: View) {
    showDialog(null, resources?.getString(R.string.gated_enable_alw))
  }

  /**
   * Returns silently with no attached activity, and the OK button only dismisses the dialog.
   */
  private fun showDialog(title: String?, message: String?) {
    val context = activity ?: return

    MaterialAlertDialogBuilder(context)
      .setTitle(title)
      .setMessage(message)
      .setPositiveButton(R.string.ok_label, ::dismissDialog).show()
  }

  private fun dismissDialog(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }

  /**
   * The card, campaign and offer resources are checked independently, so one emission can trigger
   * several handlers. Progress is shown on entry and hidden here only by an ERROR branch.
   */
  private fun onStateChanged(state: GatedParkingState) {
    setProgressVisible(true)

    when (state.fetchCardsForZone()?.status) {
      Status.SUCCESS -> {
        // The isGatedFlowFromLink flag set in handleSessions decides which result is used. Card
        // results are processed only outside the link flow, and campaign results only inside it.
        if (!state.isGatedFlowFromLink()) {
          GatedCardsHandler.processResult(this@GatedParkingFragment, state.fetchCardsForZone().data ?: emptyList())
        }
      }
      Status.ERROR -> {
        setProgressVisible(false)
      }
      else -> {}
    }

    when (state.fetchCampaignsForZone()?.status) {
      Status.SUCCESS -> {
        if (state.isGatedFlowFromLink()) {
          GatedWalletsHandler.configureForItem(this, state.fetchCampaignsForZone().data ?: emptyList())
        }
      }
      Status.ERROR -> {
        setProgressVisible(false)
      }
      else -> {}
    }

    when (state.campaignsOffers()?.status) {
      Status.SUCCESS -> {
        // Only the first offer's accepted payment types are checked. A null or empty offer list
        // gives an empty list.
        val methods = state.campaignsOffers().data?.firstOrNull()?.acceptedPaymentTypes ?: emptyList()
        isGPayReady(methods).addOnCompleteListener(::onTaskComplete)
      }
      Status.ERROR -> setProgressVisible(false)
      else -> {}
    }

    // Sessions are handled first, and only then is the event reverted in the view model.
    state.viewEvent()?.let {
      handleSessions(it)
      viewModel.revertViewEvent()
    }

    val user = state.fetchUser()?.data
    val token = state.fetchGatedToken()?.data

    // The user's gated token takes precedence. For example, user token "A" and fetched token "B"
    // give "A". A user without a gatedToken falls back to the fetched token.
    if (user != null || token != null) {
      val userToken = user?.gatedToken?.userToken
        ?: token?.userToken
      setUserTokenText(userToken)
    }

    // When showProgress is false the information text is left as it was.
    setInformationVisible(state.showProgress())
    updateQrCodeButtons(state.isLoggedIn())
  }

  /**
   * A null token leaves the previous qrCodeId text untouched.
   */
  private fun setUserTokenText(userTokenText: String?) {
    userTokenText?.let {
      binding.qrCodeId.text = resources?.getString(R.string.token_code, it)
    }
  }

  // The result of the readiness check is not used.
  private fun onTaskComplete(task: Task<BooleanArray>) {
  }

  /**
   * The enabled styling needs both the flag and a selected payment item, and clickability
   * additionally needs a logged-in current state. The disabled branch greys both buttons and hides
   * the token id.
   */
  private fun updateQrCodeButtons(enable: Boolean) {
    val downloadButton = binding.downloadQrCode
    val buttonScan = binding.scanQrCode
    val qrCodeIdText = binding.qrCodeId
    val stamp = binding.paymentSelector.findViewById<ImageView>(R.id.icon_stamp)

    if (enable && binding.paymentSelector.paymentItem != null) {
      downloadButton.isClickable = viewModel.currentState.value?.isLoggedIn() == true
      downloadButton.throttledClicks().subscribe { }

      buttonScan.isClickable = viewModel.currentState.value?.isLoggedIn() == true
      // Scanning opens the token QR dialog, which does nothing when no token is known.
      buttonScan.throttledClicks().subscribe { showGatedTokenDialog() }

      qrCodeIdText.visibility = View.VISIBLE
      resources?.let {
        downloadButton.backgroundTintList =
          ColorStateList.valueOf(ResourcesCompat.getColor(it, R.color.colorNavy900, null))
        downloadButton.strokeColor =
          ColorStateList.valueOf(ResourcesCompat.getColor(it, R.color.colorNavy100, null))
        downloadButton.setTextColor(ResourcesCompat.getColor(it, R.color.colorNavy100, null))
        buttonScan.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(it, R.color.colorNavy100, null))
      }
      if (stamp != null) {
        stamp.alpha = 1.0f
      }
    } else {
      downloadButton.isClickable = false
      buttonScan.isClickable = false
      qrCodeIdText.visibility = View.GONE
      resources?.let {
        downloadButton.backgroundTintList =
          ColorStateList.valueOf(ResourcesCompat.getColor(it, R.color.colorGrey, null))
        downloadButton.strokeColor =
          ColorStateList.valueOf(ResourcesCompat.getColor(it, R.color.colorGrey, null))
        downloadButton.setTextColor(ResourcesCompat.getColor(it, R.color.colorNavy900, null))
        buttonScan.backgroundTintList = ColorStateList.valueOf(ResourcesCompat.getColor(it, R.color.colorGrey, null))
      }
      if (stamp != null) {
        // Example: a selected payment item with buttons disabled dims the stamp to 0.2, while no
        // payment item keeps it at 1.0.
        stamp.alpha = if (binding.paymentSelector.paymentItem != null) 0.2f else 1.0f
      }
    }
  }

  /**
   * Uses the same lookup order as onStateChanged, the user's gated token first and then the
   * fetched token, and returns before building any dialog when both are missing.
   */
  private fun showGatedTokenDialog() {
    val userToken = viewModel.currentState.value?.fetchUser()?.data?.gatedToken?.userToken
      ?: viewModel.currentState.value?.fetchGatedToken()?.data?.userToken
      ?: return

    activity?.let {
      val builder = QrCodeDialogBuilder(it)
      builder.setTitle(resources?.getString(2131820881))
      builder.setLayout(2131427592)
      builder.setContentLayout(2131427565)
      builder.setPositiveText(resources?.getString(2131820675))
      builder.setNegativeText(resources?.getString(2131821244))
      // The QR image encodes the resolved user token.
      builder.setQrCode(generateQrCode(userToken, view))
      builder.build().show()
      builder.build()
    }
  }

  /**
   * Only a true value changes the text, and false never clears it.
   */
  private fun setInformationVisible(visible: Boolean) {
    val informationView = binding.informationText

    if (visible) {
      informationView.text = resources?.getString(R.string.information_text, getString(R.string.information_text_payment_auth))
    }
  }

  private fun openBrowser(url: String?, item: View) {
    // Uses a selector intent so that a browser app views the payment URL; without one there is
    // nothing to open.
    val openURL = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return))
    openURL.selector = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER)
    startActivity(openURL)
  }

  /**
   * A pending payment shows the download button. The information container always gets the error
   * text and a click handler, and a null URL makes that click do nothing.
   */
  private fun setupDownloadQr(isPaymentPending: Boolean, paymentUrl: String?) {
    binding.downloadQrCode.visibility = if (isPaymentPending) View.VISIBLE else View.GONE

    binding.informationContainer.apply {
      textViewBody.text = getString(R.string.scan_code_error_state)
      textButtonAction.visibility = View.VISIBLE
      root.setOnClickListener {
        openBrowser(paymentUrl, it)
      }
    }
  }

  /**
   * The shared progress bar is toggled by setupViews, onStateChanged's error branches and
   * onViewCreated.
   */
  private fun setProgressVisible(isVisible: Boolean) {
    binding.progressContainer.progressBar.apply {
      visibility = if (isVisible) View.VISIBLE else View.GONE
    }
  }

}
