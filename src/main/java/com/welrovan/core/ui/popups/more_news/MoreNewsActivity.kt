/*
 * Fills a popup grid with one image button per entry in Utilities.NEWS, but only when that list
 * has been initialized. Each button opens NewsActivity with its list index as the news_id extra,
 * with no transition animation. Even-indexed buttons get a left margin. Odd-indexed ones are
 * pushed to the end and get a right margin. Every button is sized 176 by 100 dp.
 */
package com.welrovan.core.ui.popups.more_news

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.gridlayout.widget.GridLayout
import com.client.core.databinding.PopupMoreNewsBinding
import com.welrovan.core.ui.popups.news.NewsActivity
import com.welrovan.core.utils.Utilities

class MoreNewsActivity : AppCompatActivity() {
    private lateinit var binding: PopupMoreNewsBinding

    private fun setOrientation() {
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setOrientation()

        super.onCreate(savedInstanceState)

        binding = PopupMoreNewsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout((500 * resources.displayMetrics.density).toInt(), (300 * resources.displayMetrics.density).toInt())

        binding.closeMoreNews.setOnClickListener {
            finish()
        }

        // If the news list is not initialized, the grid stays empty and only the close button does
        // anything.
        if (Utilities.isNewsInitialized()) {
            // The same index sets the button's place in the grid and the news_id extra.
            // NewsActivity therefore receives the entry's position in Utilities.NEWS.
            for ((index, news) in Utilities.NEWS.withIndex()) {
                val newsButton = AppCompatImageButton(this).apply {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                    adjustViewBounds = true
                    val iconDrawable = Utilities.loadImage(this@MoreNewsActivity, news.image)

                    // If loadImage returns null, the button is still added but has no image.
                    // Otherwise the picture is rounded first and then wrapped for ripple feedback.
                    iconDrawable?.let {
                        val roundedDrawable = Utilities.roundImage(this@MoreNewsActivity, it)
                        val rippleIcon = Utilities.rippleImage(roundedDrawable)
                        setImageDrawable(rippleIcon)
                    }

                    // An alpha of zero makes the button background fully transparent, so only the
                    // image shows.
                    setBackgroundColor(0x00FFFFFF)
                    setOnClickListener {
                        startActivity(
                            Intent(this@MoreNewsActivity, NewsActivity::class.java).apply {
                                putExtra("news_id", index)
                            }
                        )

                        // Passing zero for both animations turns off the transition, so the news
                        // popup appears in place.
                        overridePendingTransition(0, 0)
                    }
                }

                binding.newsContainer.addView(newsButton)

                // These params carry no row or column spec, so the GridLayout places the buttons
                // in the order they were added.
                val layoutParams = GridLayout.LayoutParams()

                // Odd items go into the right column
                if (index % 2 != 0) {
                    layoutParams.setGravity(Gravity.END)
                    layoutParams.rightMargin = (10 * resources.displayMetrics.density).toInt()
                } else {
                    layoutParams.leftMargin = (10 * resources.displayMetrics.density).toInt()
                }

                // Height and width are written into the params object assigned here. At density
                // 2.0 this gives 352 by 200 px.
                newsButton.layoutParams = layoutParams
                newsButton.layoutParams.height = (100 * resources.displayMetrics.density).toInt()
                newsButton.layoutParams.width = (176 * resources.displayMetrics.density).toInt()
            }
        }
    }
}
