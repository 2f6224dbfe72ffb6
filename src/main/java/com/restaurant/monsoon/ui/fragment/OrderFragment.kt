/*
 * Shows an order page whose address lives in OrderViewModel.url, which the layout binds. When the
 * view is created, the stored credentials in SharedPreferences decide whether that address is the
 * login endpoint, with email and password in the query, or the sign-out page. RxBus login and
 * logout events post new addresses while the view exists. LiveData flags from the view model open
 * LoginActivity or SignupActivity, publish a login(false) event, or show an alert. onCreateView
 * must run first, because it sets webViewModel, which everything after it uses.
 */
package com.restaurant.monsoon.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.restaurant.monsoon.R
import com.restaurant.monsoon.databinding.OrderFragmentBinding
import com.restaurant.monsoon.ui.activity.LoginActivity
import com.restaurant.monsoon.ui.activity.SignupActivity
import com.restaurant.monsoon.utils.alertDialog
import com.restaurant.monsoon.utils.PreferenceHelper
import com.restaurant.monsoon.utils.RxBus
import com.restaurant.monsoon.utils.RxBusEvent
import com.restaurant.monsoon.viewmodel.OrderViewModel
import com.restaurant.monsoon.viewmodel.OrderViewModelFactory

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class OrderFragment : Fragment(),KodeinAware{
    val TAG: String = "ORDERFRAGMENT"
    override val kodein by kodein()
    /**
     * Kodein resolves this lazily, on first access in onCreateView.
     */
    private val factory: OrderViewModelFactory by instance()
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webViewModel: OrderViewModel
    /**
     * Holds the RxBus subscriptions. clear() disposes them but leaves the container usable, so a
     * recreated view can add new ones.
     */
    private val disposables = CompositeDisposable()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val binding: OrderFragmentBinding = DataBindingUtil.inflate(
            inflater, R.layout.order_fragment, container, false)

        // The view model is scoped to the fragment, so the same instance survives view recreation.
        webViewModel = ViewModelProvider(this, factory).get(OrderViewModel::class.java)
        binding.viewModel = webViewModel

        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        binding.lifecycleOwner = this

        return binding.root
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The consumers below capture prefs and call PreferenceHelper again on every event, so
        // they see the latest stored values.
        val prefs = requireActivity().getSharedPreferences("INFORMATION", Context.MODE_PRIVATE)
        Log.d(TAG, PreferenceHelper.getUserEmail(prefs) + "save email")
        Log.d(TAG, "save password")

        // Stored credentials of "0" mean the user is not logged in
        if (PreferenceHelper.getUserEmail(prefs) != "0" && PreferenceHelper.getPassword(prefs) != "0") {
            // Uri.encode percent-escapes reserved characters, so "a+b@x" becomes "a%2Bb%40x" and
            // the plus is not read as a space.
            webViewModel.url.postValue(
                "https://www.shop.example/onlineorder/apilogin.php?email=" + Uri.encode(PreferenceHelper.getUserEmail(prefs)) + "&password=" + Uri.encode(PreferenceHelper.getPassword(prefs))
            )
            Log.d(TAG, PreferenceHelper.getUserEmail(prefs) + "show email")
        } else {
            webViewModel.url.postValue("https://www.shop.example/onlineorder/signout.php")
            Log.d(TAG, PreferenceHelper.getUserEmail(prefs) + "save ... email")
        }


        // Only login(true) acts here; login(false), which this fragment publishes on sign-out, is
        // ignored. With no stored credentials it loads the plain order page, not the sign-out
        // page.
        disposables.add(RxBus.listen(RxBusEvent.login::class.java).subscribe(object : Consumer<RxBusEvent.login> {
            override fun accept(t: RxBusEvent.login) {
                if (t.login == true) {
                    if (PreferenceHelper.getUserEmail(prefs) != "0" && PreferenceHelper.getPassword(
                            prefs
                        ) != "0"
                    ) {
                        webViewModel.url.postValue(
                            "https://www.shop.example/onlineorder/apilogin.php?email=" + Uri.encode(PreferenceHelper.getUserEmail(
                                prefs
                            )) + "&password=" + Uri.encode(PreferenceHelper.getPassword(prefs))
                        )
                    } else {
                        webViewModel.url.postValue("https://www.shop.example/onlineorder/onlineorder.php")
                    }

                }
            }

        }
        ))
        // logout(true) loads the sign-out page whatever credentials are stored.
        disposables.add(RxBus.listen(RxBusEvent.logout::class.java).subscribe(object : Consumer<RxBusEvent.logout> {
            override fun accept(t: RxBusEvent.logout) {
                if (t.logout == true) {
                    Log.d(TAG, "LOGOUT LISENTNER")
                    webViewModel.url.postValue("https://www.shop.example/onlineorder/signout.php")
                }
            }

        }
        ))

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        webViewModel.login.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                Log.d("order", t.toString())
                if (t == true) {
                    // Resetting before navigating makes the flag one-shot: when the observer
                    // reattaches, LiveData re-delivers false and the activity is not opened again.
                    webViewModel.login.value = false
                    val intent = Intent(this@OrderFragment.context, LoginActivity::class.java)
                    intent.putExtra("from", "order")
                    this@OrderFragment.context?.startActivity(intent)
                }
            }

        })
        webViewModel.signUp.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                Log.d("order", t.toString())
                if (t == true) {
                    webViewModel.signUp.value = false
                    val intent = Intent(this@OrderFragment.context, SignupActivity::class.java)
                    intent.putExtra("from", "order")
                    this@OrderFragment.context?.startActivity(intent)
                }
            }

        })
        webViewModel.signOut.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                Log.d("order", t.toString())
                if (t == true) {
                    // Broadcasts login(false) to other subscribers; this fragment's own login
                    // listener skips false values.
                    RxBus.publish(RxBusEvent.login(false))
                }
            }

        })
        webViewModel.showAlert.observe(viewLifecycleOwner,object :Observer<Boolean>{
            override fun onChanged(t: Boolean?) {
                if (t==true){
                    // showAlert is not reset here, so a stored true is delivered again on every
                    // reattach and shows the dialog again.
                    alertDialog(requireContext(),"Attention","At First please select your order type Delivery/Collection")
                }
            }

        })
    }

    override fun onDestroyView() {
        // The consumers post to webViewModel, which outlives the view, so they are disposed before
        // the view is torn down.
        disposables.clear()
        super.onDestroyView()
    }
}
