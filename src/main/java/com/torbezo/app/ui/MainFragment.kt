/*
 * MainFragment shows a bottom navigation bar over four tab fragments, but only after two checks.
 * On view creation it looks for a Wi-Fi, cellular or Ethernet connection; without one it shows a
 * blocking dialog whose only button closes the app. With a connection it asks ApiService whether
 * an API host is already set up. If one is, it re-checks the current host on a background thread
 * and opens the init dialog when that check fails; if none is, it opens the init dialog at once.
 * In both cases the tabs are built straight away, and the shared isInitApi flag keeps every tab
 * except home closed until showInitDialog's host-list check succeeds and rebuilds the tabs.
 */
package com.torbezo.app.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import com.github.kr328.clash.common.log.Log
import com.torbezo.app.R
import com.torbezo.app.databinding.TorbezoFragmentMainBinding
import com.torbezo.app.service.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists; the !! in loadMenuFrame depends on being called inside that window.
     */
    private var _binding: TorbezoFragmentMainBinding? = null
    /**
     * Holds onViewCreated's saved state; null means a fresh start, so loadMenuFrame creates and
     * adds new tabs, otherwise it looks up the restored tabs by tag.
     */
    private var savedBundle: Bundle? = null
    /**
     * Assigned only after the network check passes; showInitDialog reads it and is only reached
     * after that assignment.
     */
    private lateinit var apiService: ApiService
    /**
     * Read by the nav listener at each click; set from isInitApi(), then true after a successful
     * host-list check and false after a failed one.
     */
    private var isInitApi = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.torbezo_fragment_main, container, false)
        _binding = TorbezoFragmentMainBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Suppresses the lint warning about the SDK M check below.
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.savedBundle = savedInstanceState

        val connectivityManager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var hasNetwork = false
        // On M and later the active network counts only if it has one of these three transports,
        // so a network with only another transport leaves hasNetwork false; older releases use the
        // deprecated NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork
            if (network != null) {
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                if (capabilities != null) {
                    hasNetwork = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                }
            }
        } else {
            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null) {
                @Suppress("DEPRECATION")
                hasNetwork = networkInfo.isConnected == true
            }
        }
        // Back and outside touches cannot close this dialog, so its button, which finishes this
        // activity and those below it in the task, is the only way out; the return skips API setup
        // and tab loading.
        if(!hasNetwork){
            val dialog = AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.torbezo_network_dialog_title))
                .setMessage(getString(R.string.torbezo_network_dialog_message))
                .setNegativeButton(getString(R.string.torbezo_network_dialog_btn)) { _, _ ->
                    requireActivity().finishAffinity()
                }
                .setCancelable(false).show()

            dialog.setCanceledOnTouchOutside(false)

            return
        }

        apiService = ApiService(requireContext())

        // The try covers only the synchronous calls; exceptions thrown inside the launched
        // coroutine are not caught here.
        try{
            isInitApi = apiService.isInitApi()
            if (isInitApi) {
                // 初始化则重新验证API HOST可用性
                lifecycleScope.launch(Dispatchers.IO) {
                    // Runs on IO so the host lookup and check stay off the main thread; a null
                    // host counts as a failed check.
                    val host = apiService.getCurrentApiHost()
                    Log.d("KF_DEBUG checkCurrentApiHost: $host")
                    
                    val result = if (host != null) {
                        apiService.checkApiHost(host)
                    } else false

                    if (!result) {
                        // 对话框须在主线程创建
                        withContext(Dispatchers.Main) {
                            showInitDialog()
                        }
                    }
                }
            } else {
                // 检查到未初始化
                showInitDialog()
            }

            // Runs without waiting for the host check above, so the tabs already exist behind any
            // init dialog and the nav listener holds the user on home.
            loadMenuFrame()
        }catch (e: Exception){
            Log.e("KF_DEBUG main error: $e")
            Toast.makeText(requireContext(), "运行Main报错：${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds or recovers the four tabs and wires the nav bar; called from onViewCreated and again
     * after a successful init.
     */
    private fun loadMenuFrame() {
        // Fragment 未附加或 Activity 正在结束时跳过
        if (!isAdded || activity?.isFinishing == true) {
            Log.w("KF_DEBUG MainFragment 状态已保存，跳过 loadMenuFrame")
            return
        }
        
        // FragmentManager 状态已保存时跳过
        if (isStateSaved) {
            // commit and commitNow throw IllegalStateException once the state is saved, so the
            // build is skipped instead.
            Log.w("KF_DEBUG MainFragment 状态已保存，跳过 loadMenuFrame")
            return
        }

        try {
            // If the view is already destroyed this throws NullPointerException, which the catch
            // below only logs.
            val navBar = _binding!!.bottomNav

            // Assigned in both branches before the listener below captures them.
            lateinit var homeFragment: Fragment
            lateinit var packageFragment: Fragment
            lateinit var navigateFragment: Fragment
            lateinit var userFragment: Fragment

            if (savedBundle == null) {
                homeFragment = HomeFragment()
                packageFragment = PackageFragment()
                navigateFragment = NavigateFragment()
                userFragment = UserFragment()

                // commitNow runs the transaction at once, so all four tabs exist before the
                // listener's later commits. They share one container with three hidden, so
                // switching tabs only changes visibility and each tab keeps its state.
                childFragmentManager.commitNow {
                    // A rebuild after a successful init replaces the tabs added behind the dialog.
                    childFragmentManager.fragments.forEach { remove(it) }
                    add(R.id.container, homeFragment, "home")
                    add(R.id.container, packageFragment, "package")
                    add(R.id.container, navigateFragment, "navigate")
                    add(R.id.container, userFragment, "user")
                    hide(packageFragment)
                    hide(navigateFragment)
                    hide(userFragment)
                }
            } else {
                // The children restored after recreation are found by the tags given when they
                // were added.
                homeFragment = childFragmentManager.findFragmentByTag("home") ?: HomeFragment()
                packageFragment = childFragmentManager.findFragmentByTag("package") ?: PackageFragment()
                navigateFragment = childFragmentManager.findFragmentByTag("navigate") ?: NavigateFragment()
                userFragment = childFragmentManager.findFragmentByTag("user") ?: UserFragment()
            }

            // 统一管理底部导航栏切换逻辑
            navBar.setOnItemSelectedListener {
                // Until the API host is initialised only the home tab opens; false keeps the bar on home.
                if (!isInitApi && it.itemId != R.id.nav_home) {
                    Toast.makeText(requireContext(), R.string.torbezo_init_api_dialog_message2, Toast.LENGTH_SHORT).show()
                    return@setOnItemSelectedListener false
                }
                // Each branch hides the other three tabs and shows the chosen one in an async
                // commit; returning true lets the bar mark the item selected.
                when (it.itemId) {
                    com.torbezo.app.R.id.nav_home -> {
                        childFragmentManager.commit {
                            hide(packageFragment)
                            hide(navigateFragment)
                            hide(userFragment)
                            show(homeFragment)
                        }
                        true
                    }
                    com.torbezo.app.R.id.nav_package -> {
                        childFragmentManager.commit {
                            hide(homeFragment)
                            hide(navigateFragment)
                            hide(userFragment)
                            show(packageFragment)
                        }
                        true
                    }
                    com.torbezo.app.R.id.nav_nav -> {
                        childFragmentManager.commit {
                            hide(homeFragment)
                            hide(packageFragment)
                            hide(userFragment)
                            show(navigateFragment)
                        }
                        true
                    }
                    com.torbezo.app.R.id.nav_user -> {
                        childFragmentManager.commit {
                            hide(homeFragment)
                            hide(packageFragment)
                            hide(navigateFragment)
                            show(userFragment)
                        }
                        true
                    }
                    else -> false
                }
            }
            // 默认选择首页，触发选中首页
            navBar.selectedItemId = com.torbezo.app.R.id.nav_home
        } catch (e: Exception) {
            // Any failure while building the tabs is only logged.
            Log.e("KF_DEBUG MainFragement loadMenuFrame error: $e")
        }
    }

    /**
     * Opens a blocking dialog and checks the host list on IO. Called when no host is set up, or
     * from onViewCreated's coroutine when the current host fails its re-check.
     */
    private fun showInitDialog() {
        // Fragment 未附加到 Activity 时跳过
        if (!isAdded || activity == null) {
            Log.w("KF_DEBUG MainFragment Fragment 未附加到 Activity，跳过 showInitDialog")
            return
        }
        
        // Not cancelable; until it is changed on failure, its button finishes this activity and
        // those below it in the task.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.torbezo_init_api_dialog_title1))
            .setMessage(getString(R.string.torbezo_init_api_dialog_message1))
            .setNegativeButton(getString(R.string.torbezo_init_api_dialog_btn1)) { _, _ ->
                requireActivity().finishAffinity()
            }
            .setCancelable(false).show()

        dialog.setCanceledOnTouchOutside(false)

        // lifecycleScope is cancelled when the fragment is destroyed, so the result handling does
        // not run after that.
        lifecycleScope.launch(Dispatchers.IO) {
            try{
                // 验证API地址列表
                val result = apiService.checkApiHostList()

                // 切换主线程操作UI
                withContext(Dispatchers.Main) {
                    // On success the flag opens the other tabs, the dialog closes, and
                    // loadMenuFrame rebuilds the tabs; on a fresh start its commitNow first
                    // removes the tabs already added.
                    if (result) {
                        // 已初始化
                        isInitApi = true
                        dialog.dismiss()
                        loadMenuFrame()
                    } else {
                        // 初始化无效
                        isInitApi = false
                        // On failure the dialog stays open and switches to the second title and
                        // message.
                        dialog.setTitle(getString(R.string.torbezo_init_api_dialog_title2))
                        dialog.setMessage(getString(R.string.torbezo_init_api_dialog_message2))

                        val btnRetry = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        btnRetry.text = getString(R.string.torbezo_init_api_dialog_btn2)
                        // A listener set directly on the button replaces the dialog's own click
                        // handling, so a tap now only dismisses the dialog and no longer finishes
                        // the activities; the user stays on home with the other tabs closed.
                        btnRetry.setOnClickListener { dialog.dismiss() }

                        // 根据初始化状态刷新首页提示
                        val fragment = childFragmentManager.findFragmentByTag("home") as? HomeFragment
                            ?: HomeFragment()
                        // The home tab re-reads the init state from its own apiService;
                        // initialised hides the alert, otherwise the alert shows and the payment,
                        // balance, nav, loading and fee views are hidden.
                        fragment.isInitApi = fragment.apiService.isInitApi()
                        if (fragment.isInitApi) {
                            fragment._binding!!.alertNopayOrder.visibility = View.GONE
                        } else {
                            fragment._binding!!.alertNopayOrder.visibility = View.VISIBLE
                            fragment._binding!!.paymentBar.visibility = View.GONE
                            fragment._binding!!.balanceBar.visibility = View.GONE
                            fragment._binding!!.balanceBox.visibility = View.GONE
                            fragment._binding!!.navBar.visibility = View.GONE
                            fragment._binding!!.loadingBox.visibility = View.GONE
                            fragment._binding!!.feeBox.visibility = View.GONE
                        }
                    }
                }
            }catch (e: Exception){
                // Errors from the host-list check or the UI updates are logged and shown as a long
                // toast on the main thread; the dialog is left as it is.
                Log.e("KF_DEBUG MainFragement showInitDialog error: $e")
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(), "${e.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
