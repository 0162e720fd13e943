/*
 * Shows one news item in a small popup window with a transparent background. onCreate takes an
 * index from the "news_id" intent extra, looks the item up in Utilities.NEWS, then loads its image
 * and rounds it through Utilities before filling the image and text views. If the lookup or the
 * image work throws, the popup closes, as it does when the close button is tapped.
 */
package com.welrovan.core.ui.popups.news

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.client.core.databinding.PopupNewsBinding
import com.welrovan.core.utils.Utilities

class NewsActivity : AppCompatActivity() {
    private lateinit var binding: PopupNewsBinding

    private fun setOrientation() {
        // Android O (API 26) leaves the orientation unspecified, and every other API level
        // requests sensor landscape.
        requestedOrientation =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the orientation request is already set when the base
        // activity starts up.
        setOrientation()
        super.onCreate(savedInstanceState)

        binding = PopupNewsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The size is given in dp and converted to pixels, so at density 2.0 the window is 1120 by
        // 500 px.
        window?.setLayout(
            (560 * resources.displayMetrics.density).toInt(),
            (250 * resources.displayMetrics.density).toInt()
        )

        binding.closeNews.setOnClickListener {
            finish()
        }

        try {
            val news = Utilities.NEWS[intent.getIntExtra("news_id", Int.MAX_VALUE)]
            val image = Utilities.loadImage(this, news.image)
            val roundedDrawable = Utilities.roundImage(this, image)
            binding.newsImage.setImageDrawable(roundedDrawable)
            binding.newsText.text = news.text
        } catch (_: Exception) {
            finish()
        }
    }
}
