/*
 * Builds the app's Kodein container lazily on first use: one Repository is shared for the whole
 * process, while each request for OrderViewModelFactory gets a fresh factory built around that
 * same Repository.
 */
package com.restaurant.monsoon

import android.app.Application
import com.restaurant.monsoon.data.repositories.Repository
import com.restaurant.monsoon.viewmodel.OrderViewModelFactory
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

class MonsoonApplication : Application(), KodeinAware {
    override val kodein = Kodein.lazy {
        bind() from singleton { Repository() }
        bind() from provider { OrderViewModelFactory(instance()) }
    }
}
