package extensions

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import rx.clicks

/** The view's clicks, the first of each half second only. */
fun View.throttledClicks(): Observable<Unit> = clicks().throttleFirst(500, TimeUnit.MILLISECONDS)

/** [text] as a black-on-white QR code 240dp wide at the density of [view]. */
fun generateQrCode(text: String, view: View?): Bitmap {
  val size = (240 * (view?.resources?.displayMetrics?.density ?: 1f)).toInt()
  val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
  val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
  return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}
