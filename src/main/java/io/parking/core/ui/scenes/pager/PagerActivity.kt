package io.parking.core.ui.scenes.pager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.findparking.ui.FindParkingFragment
import app.ui.binding.PagerLayoutBinding
import di.BaseActivity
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
  }

  fun showScreen(screen: ActiveSessionScreen) {
    binding.pager.currentItem = screen.page
  }
}
