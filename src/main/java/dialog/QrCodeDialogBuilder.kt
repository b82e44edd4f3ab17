/*
 * Builds a plain Dialog that shows a QR bitmap with a title and two buttons, using fields filled
 * by the setters. build() inflates the outer layout and puts the content layout inside its
 * R.id.qr_code_dialog_content frame. It then fills in the title, the image and the button texts.
 * The first dialog built is stored and returned by every later call, so setters called afterwards
 * change nothing.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import io.parking.core.R

/**
 * A dialog showing a QR code: the layout's title, content frame (filled with the content layout
 * and its R.id.qr_code_image) and two buttons that close it. build() makes it once.
 */
class QrCodeDialogBuilder(private val context: Context) {
  private var title: String? = null
  private var layout = 0
  private var contentLayout = 0
  private var positiveText: String? = null
  private var negativeText: String? = null
  private var qrCode: Bitmap? = null
  private var dialog: Dialog? = null

  fun setTitle(title: String?) { this.title = title }

  fun setLayout(layout: Int) { this.layout = layout }

  fun setContentLayout(contentLayout: Int) { this.contentLayout = contentLayout }

  fun setPositiveText(text: String?) { positiveText = text }

  fun setNegativeText(text: String?) { negativeText = text }

  fun setQrCode(qrCode: Bitmap) { this.qrCode = qrCode }

  /**
   * The layouts must hold the title, frame, image and both button ids, or a !! lookup throws.
   */
  fun build(): Dialog = dialog ?: Dialog(context).also { dialog ->
    val inflater = LayoutInflater.from(context)
    val view = inflater.inflate(layout, null)
    view.findViewById<TextView>(R.id.qr_code_dialog_title)!!.text = title
    val content = inflater.inflate(contentLayout, view.findViewById<ViewGroup>(R.id.qr_code_dialog_content))
    content.findViewById<ImageView>(R.id.qr_code_image)!!.setImageBitmap(qrCode)
    listOf(R.id.qr_code_dialog_positive to positiveText, R.id.qr_code_dialog_negative to negativeText)
      .forEach { (id, text) ->
        view.findViewById<Button>(id)!!.apply {
          this.text = text
          // Each button only dismisses the dialog, and nothing reports which one was pressed.
          setOnClickListener { dialog.dismiss() }
        }
      }
    dialog.setContentView(view)
    this.dialog = dialog
  }
}
