/*
 * Holds no state or behaviour yet; the app container shares one instance.
 */
package com.restaurant.monsoon.data.repositories

class Repository
