package io.parking.core.ui.scenes.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.findparking.ui.FindParkingFragment
import app.notifications.PagerNotifications
import app.payment.ConfirmPaymentSharedViewModel
import app.ui.binding.PagerLayoutBinding
import di.BaseActivity
import io.parking.core.ParkingApplication
import io.parking.core.ui.scenes.pager.notifications.NotificationType
import session.ui.ActiveSessionFragment

/** The launcher: the find-parking map (page 0, tagged f0) and the active session (page 1). */
class PagerActivity : BaseActivity() {
  enum class ActiveSessionScreen(val page: Int) {
    ACTIVE_SESSION(1)
  }

  private lateinit var binding: PagerLayoutBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = PagerLayoutBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // The map takes the horizontal drags, so pages change only through showScreen.
    binding.pager.isUserInputEnabled = false
    binding.pager.adapter = object : FragmentStateAdapter(this) {
      override fun getItemCount() = 2

      override fun createFragment(position: Int): Fragment =
        if (position == 0) FindParkingFragment() else ActiveSessionFragment()
    }
    // A started session's id, the notice's message, is the session the active-session page shows.
    PagerNotifications.liveData.observe(this) { notice ->
      if (notice?.third == NotificationType.SESSION_STARTED) {
        ViewModelProvider(this, (application as ParkingApplication).graph.viewModelFactory)[ConfirmPaymentSharedViewModel::class.java]
          .sessionState.value = notice.second.toLong()
      }
    }
  }

  fun showScreen(screen: ActiveSessionScreen) {
    binding.pager.currentItem = screen.page
  }
}
