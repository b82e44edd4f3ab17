/*
 * Runs the EV charging setup screen. It reads a session flag and the selected zone from its
 * argument bundle, and takes the shared payment view models from the host activity. It then draws
 * whatever EvChargingViewModel publishes through two observers. The state observer binds cards or
 * wallets depending on whether a session is active, turns any session list into the auto-reload
 * switch position, and then redraws the start button. The zone-details observer passes the zone to
 * the view model and opens the card or wallet flow. viewModel is lateinit and is used in
 * onViewCreated, so it must be assigned before the view is created.
 */
package evcharging

import android.content.Intent
import android.content.res.ColorStateList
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
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import io.parking.core.R
import io.parking.core.databinding.ViewEvChargingBinding
import base.BaseFragment
import payment.PaymentSharedViewModel
import payment.PurchaseWalletSharedViewModel
import navigation.MainNavigationEventHandler
import purchasewallet.PurchaseWalletViewModel
import paymentlist.CardBinder
import paymentlist.WalletBinder
import io.parking.core.data.zones.details.ZoneDetails
import paymentmethod.PaymentMethodType
import state.EvChargingState
import dialog.ConfirmDialogBuilder
import rx.clicks
import di.AppInjector
import viewbinding.ViewBindingDelegate
import io.parking.core.data.reObserve
import io.parking.core.data.Resource
import io.parking.core.data.Status
import io.parking.core.data.session.Session
import io.parking.core.ui.activities.controller.ControllerActivity

/**
 * Takes its arguments as a Bundle, which BaseFragment exposes as args; newInstance builds the
 * bundle with the keys this class reads back.
 */
class EvChargingFragment(args: Bundle) : BaseFragment(args) {

    /**
     * Both ViewModelProvider calls in onCreate use this factory, so it has to be set by then;
     * those calls run only after AppInjector.inject.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override val screenName = "ev_charging"

    override fun onCreate() {
        super.onCreate()
        // Injection comes first because the provider calls below need viewModelFactory.
        AppInjector.inject(this)
        // The activity is the scope, so fragments in the same activity get the same
        // PaymentSharedViewModel. A null activity throws, and a host that is not a
        // FragmentActivity fails the cast.
        paymentSharedViewModel = activity?.let {
            ViewModelProvider(it as FragmentActivity, viewModelFactory).get(PaymentSharedViewModel::class.java)
        } ?: throw Exception("Invalid Activity")

        purchaseWalletSharedViewModel = activity?.let {
            ViewModelProvider(it as FragmentActivity, viewModelFactory).get(PurchaseWalletSharedViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    companion object {
        /**
         * A null zoneId or zone is stored as null; the start button later launches nothing unless
         * both are non-empty.
         */
        fun newInstance(
            isSessionActive: Boolean,
            zoneId: String?,
            zone: String?
        ): EvChargingFragment {
            val args = Bundle().apply {
                putBoolean("IS_EV_CHARGING_SESSION_ACTIVE", isSessionActive)
                putString("SELECTED_ZONE_ID", zoneId)
                putString("SELECTED_ZONE", zone)
            }
            return EvChargingFragment(args)
        }
    }

    lateinit var viewModel: EvChargingViewModel
    lateinit var purchaseWalletViewModel: PurchaseWalletViewModel
    lateinit var paymentSharedViewModel: PaymentSharedViewModel
    lateinit var purchaseWalletSharedViewModel: PurchaseWalletSharedViewModel
    lateinit var navHandler: MainNavigationEventHandler

    /**
     * Stays null if the fragment has no activity when onViewCreated runs.
     */
    private var payClient: PayClient? = null

    val binding: ViewEvChargingBinding by ViewBindingDelegate(this, ViewEvChargingBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.view_ev_charging, container, false)
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        setupToolbar(toolbar = binding.toolbar, hasNavigationIcon = true)
        binding.toolbarTitle.text = resources?.getString(R.string.ev_charging)
        // setupClickListeners, called at the end of this method, hides the loading layout again.
        setLoadingVisible(true)
        viewModel.initialize()
        // A missing flag counts as no active session.
        viewModel.setSessionActive(
            args.getBoolean(
                "IS_EV_CHARGING_SESSION_ACTIVE", false
            )
        )
        viewModel.stateLiveData.reObserve(this, stateObserver)
        viewModel.resourceLiveData.reObserve(this, resourceObserver)
        activity?.let {
            payClient = Pay.getClient(it)
        }
        setupClickListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
    }

    override fun onToolbarCreated(toolbar: MaterialToolbar) {
        super.onToolbarCreated(toolbar)
        toolbar.setOnMenuItemClickListener { menuItem ->
            onMenuItemSelected(menuItem)
        }
    }

    /**
     * No item id is handled here; every item falls through to super.onOptionsItemSelected, and its
     * result is returned.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        @Suppress("ControlFlowWithEmptyBody")
        when (item.itemId) {
            else -> { }
        }
        return super.onOptionsItemSelected(item)
    }

    val stateObserver = Observer<EvChargingState> { handleViewState(it) }

    /**
     * Shows the loading layout on every state, and only an ERROR status hides it. Cards are bound
     * only when no session is active, and wallets only when one is. For example, with
     * isSessionActive true and cards SUCCESS, nothing is bound for cards. Null data binds an empty
     * list.
     */
    private fun handleViewState(state: EvChargingState) {
        setLoadingVisible(true)
        when (state.cards?.status) {
            Status.SUCCESS -> {
                if (!state.isSessionActive) {
                    CardBinder.bindCards(
                        this,
                        cards = state.cards?.data
                            ?: listOf()
                    )
                }
            }
            Status.ERROR -> setLoadingVisible(false)
            else -> { }
        }

        when (state.wallets?.status) {
            Status.SUCCESS -> {
                if (state.isSessionActive) {
                    WalletBinder.bindWallets(
                        this,
                        wallets = state.wallets?.data
                            ?: listOf()
                    )
                }
            }
            Status.ERROR -> setLoadingVisible(false)
            else -> { }
        }

        when (state.offers?.status) {
            Status.SUCCESS -> {
                // Only the first offer is used; with no offers the accepted types are an empty
                // list.
                val offer = state.offers?.data?.firstOrNull()
                val acceptedPaymentTypes = offer?.acceptedPaymentTypes ?: listOf()
                isGPayReady(acceptedPaymentTypes).addOnCompleteListener { }
            }
            Status.ERROR -> setLoadingVisible(false)
            else -> { }
        }

        // The session list updates the switch and alerts before consumeSessions is called on the
        // view model.
        state.sessions?.let {
            updateSessionSwitch(it)
            viewModel.consumeSessions()
        }

        hideHeaderData()

        updateStartEvChargingButton(state.isReady, state.showPayment)
    }

    private val resourceObserver = Observer<Resource<ZoneDetails>> {
        handleResourceUpdate(it)
    }

    /**
     * Zone details are stored in the view model before a flow is opened. A key that maps to
     * neither Wallet nor Card, and every non-SUCCESS status, does nothing.
     */
    private fun handleResourceUpdate(resource: Resource<ZoneDetails>) {
        when (resource.status) {
            Status.SUCCESS -> {
                val paymentInfo = resource.data?.paymentInfo
                resource.data?.let {
                    viewModel.setZoneDetails(it)
                }
                when (PaymentMethodType.from(paymentInfo?.key)) {
                    PaymentMethodType.Wallet -> viewModel.openWalletFlow()
                    PaymentMethodType.Card -> viewModel.openCardFlow()
                    else -> { }
                }
            }
            else -> { }
        }
    }

    private fun hideHeaderData() {
        binding.autoReloadIncludeLayout.headerData.visibility =
            View.GONE
    }

    /**
     * Does nothing if the fragment is detached from its activity.
     */
    private fun showAlert(title: String?, message: String?) {
        val context = activity ?: return
        MaterialAlertDialogBuilder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * There are three cases. With shouldShowPayment false, the button reads enable auto reload and
     * opens the confirm dialog. With payment shown, isReady true and a payment item present, the
     * button turns blue and starts the station flow. Otherwise it is grey and not clickable. For
     * example, isReady true with a null paymentItem takes the grey branch, and the arrow keeps
     * alpha 1.
     */
    private fun updateStartEvChargingButton(isReady: Boolean, shouldShowPayment: Boolean) {
        binding.paymentDetailLayout.visibility = if (shouldShowPayment) View.VISIBLE else View.GONE
        val button = binding.startEvCharging
        val icon = binding.paymentItemView.findViewById<ImageView?>(R.id.ic_forward_arrow)
        if (shouldShowPayment) {
            if (isReady && binding.paymentItemView.paymentItem != null) {
                button.text = button.resources.getString(R.string.start_ev_charging)
                // Clickability follows the view model's current isReady, not the isReady argument.
                // The two can differ, for example when the dialog passes true.
                button.isClickable = viewModel.currentState.value?.isReady ?: false
                button.resources?.let {
                    button.backgroundTintList =
                        ColorStateList.valueOf(
                            ResourcesCompat.getColor(
                                it, R.color.blue_500, null
                            )
                        )
                }
                icon?.alpha = 1f
                button.clicks().subscribe {
                    val zoneId = args.getString("SELECTED_ZONE_ID")
                    val zone = args.getString("SELECTED_ZONE")
                    // The station screen needs both the zone id and the zone
                    if (!zoneId.isNullOrEmpty() && !zone.isNullOrEmpty()) {
                        // Opens ControllerActivity on the station details controller and passes
                        // both zone values as extras.
                        startActivity(
                            Intent(activity, ControllerActivity::class.java)
                                .putExtra(
                                    "CONTROLLER_KEY",
                                    ControllerActivity.Companion.ControllerType.EV_CHARGING_STATION_DETAILS_CONTROLLER
                                )
                                .putExtra("BUNDLE_ZONE_ID", zoneId)
                                .putExtra("BUNDLE_SELECTED_ZONE", zone)
                        )
                    }
                }
            } else {
                // The arrow is dimmed only when a payment item exists but the state is not ready.
                button.isClickable = false
                button.text = button.resources.getString(R.string.start_ev_charging)
                button.resources?.let {
                    button.backgroundTintList =
                        ColorStateList.valueOf(
                            ResourcesCompat.getColor(
                                it, R.color.grey_80, null
                            )
                        )
                }
                icon?.alpha = if (binding.paymentItemView.paymentItem != null) 0.2f else 1f
            }
        } else {
            // With no payment section shown, the button is always clickable and leads to the
            // auto-reload confirmation.
            button.isClickable = true
            button.text = button.resources.getString(R.string.enable_auto_reload)
            button.clicks().subscribe {
                showAutoReloadDialog()
            }
        }
    }

    /**
     * Hides the included header, wires the switch and info icon, and finally hides the loading
     * layout shown in onViewCreated.
     */
    fun setupClickListeners() {
        // The included header is not used on this screen
        with(binding.autoReloadIncludeLayout) {
            header.visibility = View.GONE
            headerLabel.visibility = View.GONE
            headerDetailsLayout.root.visibility = View.GONE
        }

        binding.autoReloadSwitch.setOnClickListener {
            onAutoReloadSwitchClick(it)
        }

        binding.ivInfoAutoReload.setOnClickListener {
            onInfoClick(it)
        }

        setLoadingVisible(false)
    }

    private fun setLoadingVisible(visible: Boolean) {
        with(binding.layoutLoading) {
            if (visible) {
                layoutLoadingParent.visibility = View.VISIBLE
            } else {
                layoutLoadingParent.visibility = View.GONE
            }
        }
    }

    /**
     * Swaps the switch for its progress bar while auto-reload loads; updateSessionSwitch turns it
     * back off on both of its paths.
     */
    private fun setAutoReloadLoading(loading: Boolean) {
        with(binding) {
            autoReloadSwitch.visibility = if (loading) View.GONE else View.VISIBLE
            autoReloadProgressBar.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    /**
     * The title uses resId with the vehicle name. With an active session the detailed text names
     * the card label from the view model; otherwise it names the EV charging string. That detailed
     * text goes into positiveButtonText.
     */
    private fun showAutoReloadDialog() {
        val context = activity ?: return
        val isSessionActive = viewModel.currentState.value?.isSessionActive ?: false
        val vehicleName = getString(R.string.vehicle)
        val paymentMethod = getString(R.string.ev_charging)
        val paymentMethodName = viewModel.getCardLabel(context)
        val resId = if (isSessionActive) R.string.reload_vehicle else R.string.auto_reload_vehicle
        val message = if (isSessionActive) resources?.getString(
            R.string.auto_reload_warning_active_ev_charging_detailed,
            vehicleName,
            paymentMethodName
        ) else resources?.getString(
            R.string.auto_reload_warning_detailed,
            vehicleName,
            paymentMethod
        )

        val dialog = ConfirmDialogBuilder(context).apply {
            title = resources?.getString(resId, vehicleName)
            headerIcon = R.layout.ic_credit_card_outline
            contentLayout = R.layout.view_stylized_detail_dialog
            negativeButtonText = resources?.getString(R.string.cancel)
            messageText = listOf(resources?.getString(R.string.footnotes) ?: "")
            positiveButtonText = message
            negativeListener = { _, _ -> create().dismiss() }
        }

        // Confirming checks the switch, enables auto-reload and redraws the button as ready with
        // payment shown.
        dialog.positiveListener = { _ ->
            binding.autoReloadSwitch.isChecked = true
            viewModel.setAutoReloadEnabled(true)
            updateStartEvChargingButton(true, true)
            dialog.create().dismiss()
        }

        dialog.create().show()
        dialog.create()
    }

    /**
     * Shows the progress bar and asks the view model to load auto-reload; the sessions it yields
     * come back through the state observer into updateSessionSwitch.
     */
    private fun onAutoReloadSwitchClick(view: View) {
        setAutoReloadLoading(true)
        viewModel.loadAutoReload()
    }

    /**
     * An open ocpi_ev session, one with a null endTime, always leaves the switch checked. It shows
     * a payment issue alert if the state is ready, and otherwise enables auto-reload. With no open
     * session, the switch and auto-reload are both set to the opposite of isReady. Example:
     * isReady false gives a checked switch, auto-reload enabled and the payment issue message
     * naming the EV vehicle.
     */
    private fun updateSessionSwitch(sessions: List<Session>) {
        // An EV charging session that has not ended yet
        if (sessions.any { it.entryexittype == "ocpi_ev" && it.endTime == null }) {
            if (viewModel.currentState.value?.isReady == true) {
                showAlert(
                    resources?.getString(R.string.payment_issue),
                    resources?.getString(R.string.payment_issue_detailed)
                )
            } else {
                viewModel.setAutoReloadEnabled(true)
            }
            binding.autoReloadSwitch.isChecked = true
            setAutoReloadLoading(false)
            return
        }

        binding.autoReloadSwitch.isChecked =
            !(viewModel.currentState.value?.isReady ?: false)
        viewModel.setAutoReloadEnabled(!(viewModel.currentState.value?.isReady ?: false))
        if (viewModel.currentState.value?.isReady == true) {
            // The ready case reports auto-reload as enabled with the view model's payment label,
            // even though the switch was just unchecked.
            val paymentLabel = viewModel.getPaymentLabel()
            showAlert(
                resources?.getString(R.string.alert),
                resources?.getString(R.string.reload_enabled, paymentLabel)
            )
        } else {
            showAlert(
                resources?.getString(R.string.auto_reload_payment_issue),
                resources?.getString(
                    R.string.payment_issue_detailed_message, resources?.getString(R.string.ev_vehicle)
                )
            )
        }
        setAutoReloadLoading(false)
    }

    /**
     * Shows the DC note in an alert without a title.
     */
    private fun onInfoClick(view: View) {
        showAlert(
            null,
            resources?.getString(R.string.dc_note)
        )
    }
}
