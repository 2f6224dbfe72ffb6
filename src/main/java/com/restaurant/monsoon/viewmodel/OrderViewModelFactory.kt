/*
 * Supplies OrderViewModel, built with the given repository, to ViewModelProvider. modelClass is
 * ignored, so the unchecked cast holds only when OrderViewModel is requested.
 */
package com.restaurant.monsoon.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.restaurant.monsoon.data.repositories.Repository

class OrderViewModelFactory(var repository: Repository) :ViewModelProvider.NewInstanceFactory(){
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OrderViewModel(
            repository

        ) as T
    }

}
