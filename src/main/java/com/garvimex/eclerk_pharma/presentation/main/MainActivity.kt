/*
 * Runs the main screen of the app: three tabs (info, chart, report), the toolbar actions, and the
 * overlay that shows how far a file download has got. The USB receiver's grant LiveData triggers a
 * device read through MainViewModel; the view model's progress runs through the Progress
 * singleton's subject and the activity turns each event into indicator, text and toast changes.
 * The filter dialog's subject calls back into the view model. NFC-style foreground dispatch is
 * turned on in onResume with mPendingIntent, and the resulting intents reach the view model
 * through onNewIntent. Rx subscriptions live in one CompositeDisposable that is cleared in
 * onDestroy.
 */
package com.garvimex.eclerk_pharma.presentation.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.garvimex.eclerk_pharma.R
import com.garvimex.eclerk_pharma.presentation.UsbBroadcastReceiver
import com.garvimex.eclerk_pharma.presentation.base.BaseActivity
import com.garvimex.eclerk_pharma.presentation.base.ViewModelFactory
import com.garvimex.eclerk_pharma.presentation.custom.MyViewPager
import com.garvimex.eclerk_pharma.presentation.main.about.AboutActivity
import com.garvimex.eclerk_pharma.presentation.main.files.FilesActivity
import com.garvimex.eclerk_pharma.presentation.main.chart.ChartFragment
import com.garvimex.eclerk_pharma.presentation.main.info.InfoFragment
import com.garvimex.eclerk_pharma.presentation.main.report.ReportFragment
import com.garvimex.eclerk_pharma.presentation.model.singleton.Logger
import com.garvimex.eclerk_pharma.presentation.model.singleton.Progress
import com.garvimex.eclerk_pharma.utils.ProgressEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import org.jetbrains.anko.sdk27.coroutines.onClick

class MainActivity : BaseActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var usbReceiver: UsbBroadcastReceiver

    @Inject
    lateinit var filterDialog: FilterDialog

    @Inject
    lateinit var mainViewModel: MainViewModel

    /**
     * Set by the first back press and cleared by a delayed task, so only a second press while it
     * is still true exits.
     */
    private var quit = false
    /** Subscriptions to the singletons' subjects, disposed with this activity. */
    private val subscriptions = CompositeDisposable()
    /**
     * Assigned on each myCustomSnackbar call, so its button handlers dismiss the snackbar that was
     * built most recently.
     */
    lateinit var snackbar : Snackbar
    override fun getLayoutId() = R.layout.activity_main

    /**
     * Bound to the main looper, so the delayed reset in onBackPressed runs on the UI thread.
     */
    val handler by lazy{
        Handler(Looper.getMainLooper())
    }

    /**
     * Targets this same activity class with FLAG_ACTIVITY_SINGLE_TOP. When the activity is already
     * on top, a dispatched intent arrives at onNewIntent instead of starting a new instance. The
     * request code and the flags are both 0.
     */
    val mPendingIntent by lazy {
        PendingIntent.getActivity(this, 0,
            Intent(applicationContext, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
        )
    }


    /**
     * Overwrites the injected view model with one built by the factory, so every later call in
     * this class uses the factory's instance.
     */
    override fun initializeViewModel() {
        mainViewModel = viewModelFactory.create(MainViewModel::class.java)
    }

    // Выход только по второму нажатию "назад" в течение 3 секунд
    override fun onBackPressed() {
        // Every press posts its own reset 3000 ms later. Presses at t=0 s and t=2 s exit, because
        // the flag is still true at the second press. A press at t=3.5 s only sets the flag again.
        handler.postDelayed({
            quit = false
        }, 3000)

        val toast = Toast.makeText(this, "Нажмите еще раз для выхода!", Toast.LENGTH_SHORT)
        toast.show()

        // Tested before quit = true is assigned, so the first press only arms the flag and never
        // exits.
        if(quit){
            android.os.Process.killProcess(android.os.Process.myPid())
            super.onBackPressed()
        }
        // Arms the exit for the next press until the posted reset clears it.
        quit = true
    }

    override fun onResume() {
        super.onResume()
        // The adapter can be null. Foreground dispatch is then skipped and onNewIntent receives
        // nothing from it.
        if (mainViewModel.mAdapter != null) {
            mainViewModel.mAdapter!!.enableForegroundDispatch(this, mPendingIntent, null, null)
        }

    }

    override fun onDestroy() {
        // clear() disposes the progress and filter subscriptions, so they stop touching this
        // activity's views once it is gone.
        subscriptions.clear()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Passes intents delivered through mPendingIntent, as well as any other new intent, to the
        // view model.
        mainViewModel.onNewIntent(intent)

    }

    /**
     * Android calls this only for configuration changes the activity handles itself. Landscape
     * hides the tab bar and portrait shows it again; other orientation values leave it as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE

            }
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE

            }
        }
        super.onConfigurationChanged(newConfig)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Lets the receiver follow this activity's lifecycle events.
        lifecycle.addObserver(usbReceiver)
        // On each true grant, any Logger data held under a non-empty id is cleared first, and only
        // then does readInfo start a new read. A false value does nothing.
        usbReceiver.isGranted.observe(this){
            if(it){
                if(Logger.id != ""){
                    Logger.clearAllData()
                }
            }
            if(it){
                mainViewModel.readInfo()
            }
        }
        // Must run after setContentView, because it looks up the pager and tab views.
        setupViewPager()

        // Manual download: plays the button animation and starts the same readInfo as a USB grant.
        findViewById<ImageView>(R.id.ivDownload).onClick{
            it!!.startAnimation(AnimationUtils.loadAnimation(this@MainActivity, R.anim.anim))
            mainViewModel.readInfo()
        }

        // observeOn delivers every event on the main thread, which the view updates below need.
        // The subscription is kept in subscriptions so onDestroy can dispose it.
        subscriptions.add(Progress.progressSbj.observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).subscribe {

            when (it) {
                // Start of a transfer: resets the ring, shows it with "0%" and dims the pager to
                // 20% opacity.
                ProgressEvent.SUBSCRIBE -> {
                    println("SUBSCRIBE")
                    findViewById<CircularProgressIndicator>(R.id.progress).progress = 0
                    // The maximum is the raw Progress.length, so later events can set the progress
                    // to the raw cursor with no scaling.
                    findViewById<CircularProgressIndicator>(R.id.progress).max = Progress.length.toInt()
                    findViewById<CircularProgressIndicator>(R.id.progress).visibility = View.VISIBLE
                    findViewById<MyViewPager>(R.id.viewPager).alpha = 0.2f
                    findViewById<TextView>(R.id.tv_progress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_progress).text = "0%"

                }
                ProgressEvent.SUCCESS -> {
                    findViewById<MyViewPager>(R.id.viewPager).alpha = 0.2f
                    println("Progress: ${Progress.cursor}:::${Progress.length}")
                    // The float division keeps the fraction, which integer division would round
                    // down to 0. Example: cursor 512 and length 2048 give 0.25 × 100, shown as
                    // "25%".
                    val persent = (Progress.cursor.toFloat() / Progress.length * 100).toInt()
                    findViewById<TextView>(R.id.tv_progress).text = "$persent%"
                    findViewById<CircularProgressIndicator>(R.id.progress).progress = Progress.cursor.toInt()

                }
                // Error events bring the pager back to full opacity and hide the ring and text.
                // Only this one also resets the ring value; for the others, the next SUBSCRIBE
                // resets it.
                ProgressEvent.ERROR_CONNECT -> {
                    findViewById<MyViewPager>(R.id.viewPager).alpha = 1.0f
                    findViewById<CircularProgressIndicator>(R.id.progress).progress = 0
                    val toast = Toast.makeText(
                        this,
                        "Ошибка подключения к устройству. Попробуйте еще раз",
                        Toast.LENGTH_SHORT
                    )
                    // Overrides the short duration passed to makeText, so the error toast is shown
                    // for the long time.
                    toast.duration = Toast.LENGTH_LONG
                    toast.show()
                    findViewById<CircularProgressIndicator>(R.id.progress).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_progress).visibility = View.GONE
                }
                ProgressEvent.ERROR_LOADING -> {
                    findViewById<MyViewPager>(R.id.viewPager).alpha = 1.0f
                    val toast = Toast.makeText(this, "Ошибка загрузки файла", Toast.LENGTH_SHORT)
                    toast.duration = Toast.LENGTH_LONG
                    toast.show()
                    findViewById<CircularProgressIndicator>(R.id.progress).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_progress).visibility = View.GONE
                }
                ProgressEvent.ERROR_TRANSCIEVE -> {
                    findViewById<MyViewPager>(R.id.viewPager).alpha = 1.0f
                    val toast = Toast.makeText(this, "Ошибка связи с прибором. Превышен интервал ожидания", Toast.LENGTH_SHORT)
                    toast.duration = Toast.LENGTH_LONG
                    toast.show()
                    findViewById<CircularProgressIndicator>(R.id.progress).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_progress).visibility = View.GONE
                }
                // A finished transfer also hides the error view, then resets and hides the ring
                // and shows a toast that the file loaded.
                ProgressEvent.FINISHED -> {
                    findViewById<MyViewPager>(R.id.viewPager).alpha = 1.0f
                    findViewById<TextView>(R.id.error).visibility = View.GONE
                    findViewById<CircularProgressIndicator>(R.id.progress).progress = 0
                    val toast = Toast.makeText(this, "Файл успешно загружен", Toast.LENGTH_SHORT)
                    toast.show()
                    findViewById<CircularProgressIndicator>(R.id.progress).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_progress).visibility = View.GONE
                }
                else -> {
                    println("ELSE")
                }

            }
        })

        // Reacts only to -2, the report-ready value. It then posts -3 so that a redelivered -2
        // (for example to a new observer) does not show the snackbar again.
        Progress.reportPoster.observe(this, Observer {
            if(it != null && it == -2)
            {
                myCustomSnackbar("Очет сформирован успешно. Перейти на страницу отправки данных?")
                Progress.reportPoster.postValue(-3)
            }
        })
        // The help hint is hidden while the posted value is true and shown while it is false.
        Logger.infoPoster.observe(this, Observer {
            findViewById<TextView>(R.id.help).visibility = if(it) View.GONE else View.VISIBLE
        })

        findViewById<ImageView>(R.id.ivFilter).onClick {
            it!!.startAnimation(AnimationUtils.loadAnimation(this@MainActivity, R.anim.anim))
            filterDialog.show(supportFragmentManager, "FILTER")
        }
        findViewById<ImageView>(R.id.ivAbout).onClick {
            startActivity(Intent(this@MainActivity, AboutActivity::class.java))
        }
        findViewById<ImageView>(R.id.ivFolder).onClick {
            startActivity(Intent(this@MainActivity, FilesActivity::class.java))
        }
        // Slides the action panel out by its own width, or back to 0. The icon shows the state the
        // panel is moving to.
        findViewById<ImageView>(R.id.ivHider).onClick {
            findViewById<ImageView>(R.id.ivHider).setImageDrawable(
                getDrawable(if(isActionsVisible) R.drawable.ic_hide else R.drawable.ic_show)
            )
            findViewById<LinearLayout>(R.id.lActions).animate().translationX( if(isActionsVisible){
                findViewById<LinearLayout>(R.id.lActions).width.toFloat()
            }else 0F).setListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // The flag flips only when the animation ends, so a tap during the slide
                        // still sees the old state.
                        isActionsVisible = !isActionsVisible
                    }

                }
            )
        }
        // APPLY and RESTORE from the filter dialog call the view model. observeOn moves each event
        // to the main thread, whatever thread subscribeOn uses to subscribe.
        subscriptions.add(filterDialog.publishSubject.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe {
            when(it){
                FilterDialog.DLG.APPLY -> mainViewModel.applyFilter()
                FilterDialog.DLG.RESTORE -> mainViewModel.restoreValues()
            }
        })

        // Request code 10 must match the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 10
            )
        }




    }


/**
 * Starts true, matching the panel at translationX 0, and is toggled only by the hider animation.
 */
var isActionsVisible = true

    /**
     * Shows an indefinite snackbar over the pager. The built-in text is replaced by the
     * report_snackbar layout: its info text holds the message, txtOne opens FilesActivity, and
     * txtTwo only dismisses.
     */
    fun myCustomSnackbar(text: String)
    {
        val layParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT

        )

      // LENGTH_INDEFINITE keeps it on screen until one of the two buttons dismisses it.
      snackbar = Snackbar.make(findViewById(R.id.viewPager), "", Snackbar.LENGTH_INDEFINITE)
        // Явная ссылка на макет для получения доступа к его содержимому
        val snackView = snackbar.view as Snackbar.SnackbarLayout

        // Обнуляем паддинг у макета с помощью явной ссылки на макет
        snackView.setPadding(0, 0, 0, 0)

        // Создание ссылки на текстовое поле
        val txt: TextView =snackView.findViewById(R.id.snackbar_text)

        // Установка свойства Visibility у TextView в соотвествии с константой.
        // INVISIBLE - не виден, но занимает место
        txt.visibility = View.INVISIBLE
        // Добавление макета заранее подготовленного в файле res\layout\report_snackbar.xml
        val addView = layoutInflater.inflate(R.layout.report_snackbar, null)
        //addView - наш макет для Snackbar
        val one = addView.findViewById<TextView>(R.id.txtOne)

        // The caller's message goes into the custom layout, because the built-in text view was
        // made invisible.
        val info  = addView.findViewById<TextView>(R.id.info)
        info.text = text
        // Установка обработчика щелчка по кнопке находящейся в макете report_snackbar.xml
      one.setOnClickListener {

          // The "pdf" extra set to true goes with the FilesActivity launch. The snackbar is then
          // dismissed so it does not stay over the pager.
          startActivity(Intent(this@MainActivity, FilesActivity::class.java).apply { putExtra("pdf", true) })
          snackbar.dismiss()
      }

        // txtTwo наш TextView который лежит в макете report_snackbar.xml
        // По нажатию на него закрываем снэкбар
        addView.findViewById<TextView>(R.id.txtTwo).setOnClickListener {
          snackbar.dismiss()
        }

        // В макет (SnackbarLayout) установленный по умолчанию вставляем наш созданный
        // с необходимыми данными нопки и TextView
        snackView.addView(addView, layParams)
        // Показываем наш снэкбар))
      snackbar.show()
    }
    /**
     * Only logs the outcome and changes no state. Code 10 is the storage request from onCreate.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 10) {
            // Only the first entry is checked, and an empty result, as with a cancelled request,
            // counts as a denial.
            if (permissions.isNotEmpty() && grantResults.isNotEmpty() && permissions[0] == android.Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                println("Разрешение на запись файлов принято")
            } else {
                println("Разрешение на запись файлов отклонено")
            }
        }



    }


    private fun setupViewPager() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page; the others stay
        // started. getItem builds a new fragment only when the fragment manager does not already
        // have that position.
        findViewById<MyViewPager>(R.id.viewPager).adapter = object :
            FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getPageTitle(position: Int): CharSequence? {
                return when (position) {
                    0 -> "Инфо"
                    1 -> "Данные"
                    2 -> "Отчет"
                    else -> "Инфо"
                }
            }

            // Positions are always 0 to 2 because getCount is 3. The else branch only supplies the
            // info page as a default.
            override fun getItem(pos: Int): androidx.fragment.app.Fragment {
                return when (pos) {
                    0 -> InfoFragment()
                    1 -> ChartFragment()
                    2 -> ReportFragment()
                    else -> InfoFragment()
                }
            }

            override fun getCount() = 3
        }
        // Rebuilds the tabs from the adapter's page titles, so icons and tints must be applied
        // after this call.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))


        // Tabs 0, 1 and 2 get icons in the same order as the adapter's pages.
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.setIcon(getDrawable(R.drawable.ic_device_info))
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.setIcon(getDrawable(R.drawable.ic_chart))
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)?.setIcon(getDrawable(R.drawable.ic_report))

        // The M and later overload resolves theme attributes in the tab_icon state list; older
        // versions use the overload without a theme.
        val colorStateList: ColorStateList =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resources.getColorStateList(
                R.drawable.tab_icon,
                theme
            ) else resources.getColorStateList(R.drawable.tab_icon)


        // Разделители между вкладками
        val slidingTabStrip = findViewById<TabLayout>(R.id.tabLayout).getChildAt(0) as LinearLayout
        // TabLayout's first child is the strip of tab views. A middle divider puts a line only
        // between tabs, not at the ends.
        slidingTabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val drawable = GradientDrawable()
        drawable.setColor(Color.GRAY)
        // A 1×1 gray shape gives a 1-pixel line that the strip stretches to the tab height.
        drawable.setSize(1, 1)
        // Insets the divider by 20 px at both ends, so it is shorter than the tabs.
        slidingTabStrip.dividerPadding = 20
        slidingTabStrip.dividerDrawable = drawable
        val tabsCount = findViewById<TabLayout>(R.id.tabLayout).tabCount
        var i = 0
        // Goes through every tab, including any that has no icon.
        while (i < tabsCount) {
            val tabIcon: Drawable? = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.icon
            if (tabIcon != null) {
                // Tints each icon with the state list, so selected and unselected tabs get
                // different colors.
                DrawableCompat.setTintList(DrawableCompat.wrap(tabIcon), colorStateList)
            }
            i++
        }


    }




}
