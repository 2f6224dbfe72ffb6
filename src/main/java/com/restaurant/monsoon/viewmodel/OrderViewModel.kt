/*
 * Turns WebView navigation on the online-order pages into LiveData events that a screen can
 * observe. The screen takes the client from webViewClient and observes the login, signUp, signOut
 * and showAlert flags and the progress visibility. Every update is made with postValue, so values
 * reach observers on the main thread.
 */
package com.restaurant.monsoon.viewmodel

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.restaurant.monsoon.data.repositories.Repository

class OrderViewModel(repository : Repository):ViewModel()
{
/**
 * Inside Client, the bare name url in shouldOverrideUrlLoading refers to this LiveData, because
 * that method has no url parameter.
 */
var url = MutableLiveData<String>()
    var hideProgress = MutableLiveData<Int>()
    val login = MutableLiveData<Boolean>()
    val signUp = MutableLiveData<Boolean>()

    val showAlert = MutableLiveData<Boolean>()
    val signOut = MutableLiveData<Boolean>()

    /**
     * Each read creates a new Client, but every Client posts into this ViewModel's LiveData.
     */
    val webViewClient  : WebViewClient
    get() = Client()

    /**
     * Returns the hideProgress object itself, so observers of either property see the same
     * visibility values.
     */
    val hideProgressbar:MutableLiveData<Int>
    get(){
        if (hideProgress==null){
            hideProgress= MutableLiveData<Int>()
            hideProgress.value = View.GONE
        }

        return hideProgress
    }

    private inner class Client  : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            hideProgressbar.postValue(View.GONE)

            // Matching uses exact string equality, so a URL with a query string or a trailing
            // slash matches no branch.
            when(url) {
                "https://www.shop.example/onlineorder/login.php" -> {
                    login.postValue(true)
                    Log.d("order", url)
                }
                "https://www.shop.example/onlineorder/registration.php" -> {
                    signUp.postValue(true)
                }
                "https://www.shop.example/onlineorder/signout.php" -> {
                    signOut.postValue(true)
                }
                "https://www.shop.example/onlineorder/onlineorder.php" -> {
                    showAlert.postValue(true)
                }
            }

        }
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)

            hideProgressbar.postValue(View.GONE)
        }




        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            hideProgressbar.postValue(View.GONE)
            Log.d("order",hideProgress.toString()+" "+hideProgressbar.toString())

        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // For login and registration, GONE is posted right after this. postValue keeps only
            // the latest pending value, so observers may see only GONE.
            hideProgressbar.postValue(View.VISIBLE)
            Log.d("order","${request?.url}")
            if ("${request?.url}"=="https://www.shop.example/onlineorder/login.php"){
                login.postValue(true)
                Log.d("order",url.toString())
                hideProgressbar.postValue(View.GONE)

                // Returning true stops the WebView from loading the page, leaving the screen to
                // react to the flag.
                return true
            }


            if ("${request?.url}"=="https://www.shop.example/onlineorder/registration.php"){
            signUp.postValue(true)
            hideProgressbar.postValue(View.GONE)
            return true
        }

            return false

    }

}
}
